// Stand-in for Glide's request builder (com.bumptech.glide), written for this app's calls.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.o.h_2;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.r.g_2;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resource ids and file paths are decoded at once; http(s) URLs are fetched on a background thread
 * and delivered on the main looper. A GIF request yields a GifDrawable of the first frame.
 */
public class RequestBuilder<R extends Drawable> {
    private static final String TAG = "Glide";

    private final Context context;
    private final boolean gif;
    private Object model;
    private g_2 options = new g_2();
    private RequestListener<R> listener;

    RequestBuilder(Context context, boolean gif) {
        this.context = context;
        this.gif = gif;
    }

    RequestBuilder<R> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<R> B0(int resourceId) {
        return load(resourceId);
    }

    public RequestBuilder<R> apply(g_2 options) {
        this.options = options;
        return this;
    }

    public RequestBuilder<R> a(g_2 options) {
        return apply(options);
    }

    public RequestBuilder<R> A0(RequestListener<R> listener) {
        this.listener = listener;
        return this;
    }

    public void into(ImageView view) {
        if (isFinishing()) {
            return;
        }
        Drawable placeholder = options.getPlaceholder(context);
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        into((resource, transition) -> view.setImageDrawable(resource));
    }

    public void y0(ImageView view) {
        into(view);
    }

    public void into(Target<R> target) {
        if (isFinishing()) {
            return;
        }
        String url = model instanceof h_2 || (model instanceof String && ((String) model).matches("(?i)https?://.*"))
                ? model.toString() : null;
        if (url == null) {
            Drawable drawable = null;
            Exception error = null;
            try {
                drawable = decode(null);
            } catch (Exception e) {
                error = e;
            }
            deliver(target, drawable, error, DataSource.LOCAL);
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        Thread fetch = new Thread(() -> {
            try {
                Drawable drawable = decode(url);
                main.post(() -> deliver(target, drawable, null, DataSource.REMOTE));
            } catch (Exception e) {
                main.post(() -> deliver(target, null, e, DataSource.REMOTE));
            }
        }, TAG);
        fetch.setDaemon(true);
        fetch.start();
    }

    public void v0(Target<R> target) {
        into(target);
    }

    private boolean isFinishing() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    private Drawable decode(String url) throws IOException {
        Resources res = context.getResources();
        Bitmap bitmap;
        if (url != null) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } else if (model instanceof Integer) {
            if (!gif) {
                return res.getDrawable((Integer) model, context.getTheme());
            }
            bitmap = BitmapFactory.decodeResource(res, (Integer) model);
        } else if (model instanceof String && new File((String) model).isFile()) {
            bitmap = BitmapFactory.decodeFile((String) model);
        } else {
            throw new FileNotFoundException("No image at " + model);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + model);
        }
        return gif ? new GifDrawable(res, bitmap) : new BitmapDrawable(res, bitmap);
    }

    @SuppressWarnings("unchecked")
    private void deliver(Target<R> target, Drawable drawable, Exception error, DataSource dataSource) {
        if (isFinishing()) {
            return;
        }
        if (drawable == null) {
            Log.w(TAG, "Load failed for " + model, error);
            if (listener != null) {
                listener.onLoadFailed(new GlideException("Load failed for " + model, error), model, target, true);
            }
            return;
        }
        R resource = (R) drawable;
        if (listener == null || !listener.onResourceReady(resource, model, target, dataSource, true)) {
            target.onResourceReady(resource, null);
        }
    }
}
