// Stand-in for Glide's ViewTarget (com.bumptech.glide.request.target): a target bound to a view.
package com.bumptech.glide.request.target;

import android.view.View;

public abstract class ViewTarget<V extends View, R> implements Target<R> {
    protected final V view;

    public ViewTarget(V view) {
        this.view = view;
    }
}
