// Stand-in for AndroidX LinearLayoutManager (androidx.recyclerview.widget.LinearLayoutManager), written for this app's calls.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    static final int HORIZONTAL = 0;
    static final int VERTICAL = 1;
    private final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    @Override
    public boolean k() {
        return orientation == HORIZONTAL;
    }

    @Override
    boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    boolean horizontal() {
        return orientation == HORIZONTAL;
    }
}
