// Stand-in for Glide's LazyHeaders (com.bumptech.glide.load.model), the same headers as com.bumptech.glide.load.o.k_2.
package com.bumptech.glide.load.model;

import com.bumptech.glide.load.o.k_2;

public class LazyHeaders extends k_2 {

    public static class Builder {
        public LazyHeaders build() {
            return new LazyHeaders();
        }
    }
}
