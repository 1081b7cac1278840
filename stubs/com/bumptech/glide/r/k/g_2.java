// Stand-in for Glide's simple target under its shrunken name (com.bumptech.glide.r.k.g_2): delivery goes to c(...).
package com.bumptech.glide.r.k;

import com.bumptech.glide.r.l.b;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public abstract class g_2<R> implements Target<R> {

    public abstract void c(R resource, b<? super R> transition);

    @Override
    public void onResourceReady(R resource, Transition<? super R> transition) {
        c(resource, null);
    }
}
