// Stand-in for AndroidX AppCompatImageView under its shrunken name (androidx.appcompat.widget.v), written for this app's calls.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class v extends ImageView {

    public v(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
