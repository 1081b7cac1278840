// Stand-in for Glide's URL model under its shrunken name (com.bumptech.glide.load.o.h_2); GlideUrl extends it.
package com.bumptech.glide.load.o;

public class h_2 {
    private final String url;

    public h_2(String url, k_2 headers) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
