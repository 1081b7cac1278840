// Stand-in for Glide's request options under their shrunken name (com.bumptech.glide.r.g_2); RequestOptions extends it.
package com.bumptech.glide.r;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.n.j_2;

public class g_2 {
    private int placeholderId;
    private Drawable placeholder;

    public g_2 V(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public g_2 W(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    /** There is no disk cache here, so the strategy changes nothing. */
    public g_2 e(j_2 strategy) {
        return this;
    }

    public Drawable getPlaceholder(Context context) {
        if (placeholder == null && placeholderId != 0) {
            return context.getDrawable(placeholderId);
        }
        return placeholder;
    }
}
