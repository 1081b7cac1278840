// Stand-in for Glide's request headers under their shrunken name (com.bumptech.glide.load.o.k_2); LazyHeaders extends it.
package com.bumptech.glide.load.o;

public class k_2 {

    public static class a {
        public k_2 a() {
            return new k_2();
        }
    }
}
