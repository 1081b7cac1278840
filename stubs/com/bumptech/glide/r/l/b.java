// Stand-in for Glide's Transition under its shrunken name (com.bumptech.glide.r.l.b); no transition is ever run.
package com.bumptech.glide.r.l;

public interface b<R> {
}
