// Stand-in for Glide's Transition (com.bumptech.glide.request.transition); no transition is ever run.
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
