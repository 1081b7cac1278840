// Stand-in for AndroidX LinearSnapHelper under its shrunken name (androidx.recyclerview.widget.h_2), written for this app's calls.
package androidx.recyclerview.widget;

import android.view.View;

public class h_2 {

    public void b(RecyclerView recyclerView) {
        recyclerView.snapHelper = this;
    }

    public View h(RecyclerView.LayoutManager layoutManager) {
        RecyclerView recyclerView = layoutManager.recyclerView;
        View nearest = null;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (nearest == null || Math.abs(recyclerView.centreDistance(child)) < Math.abs(recyclerView.centreDistance(nearest))) {
                nearest = child;
            }
        }
        return nearest;
    }
}
