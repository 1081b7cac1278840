// Stand-in for Glide's GlideUrl (com.bumptech.glide.load.model), the same model as com.bumptech.glide.load.o.h_2.
package com.bumptech.glide.load.model;

import com.bumptech.glide.load.o.h_2;

public class GlideUrl extends h_2 {

    public GlideUrl(String url, LazyHeaders headers) {
        super(url, headers);
    }
}
