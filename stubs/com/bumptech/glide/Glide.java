// Stand-in for Glide's entry point (com.bumptech.glide.Glide), written for this app's calls.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Fragment fragment) {
        return new RequestManager(fragment.getActivity());
    }

    public static RequestManager v(Activity activity) {
        return new RequestManager(activity);
    }
}
