// Stand-in for Glide's view target under its shrunken name (com.bumptech.glide.r.k.j_2): the view is n, delivery goes to c(...).
package com.bumptech.glide.r.k;

import android.view.View;

import com.bumptech.glide.r.l.b;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public abstract class j_2<V extends View, R> implements Target<R> {
    protected final V n;

    public j_2(V view) {
        this.n = view;
    }

    public abstract void c(R resource, b<? super R> transition);

    @Override
    public void onResourceReady(R resource, Transition<? super R> transition) {
        c(resource, null);
    }
}
