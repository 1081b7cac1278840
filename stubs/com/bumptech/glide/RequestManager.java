// Stand-in for Glide's request manager (com.bumptech.glide), written for this app's calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(Object model) {
        return new RequestBuilder<Drawable>(context, false).load(model);
    }

    public RequestBuilder<Drawable> s(int resourceId) {
        return load(resourceId);
    }

    public RequestBuilder<Drawable> t(Object model) {
        return load(model);
    }

    public RequestBuilder<GifDrawable> n() {
        return new RequestBuilder<>(context, true);
    }
}
