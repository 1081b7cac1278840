/*
 * Each method logs one named Firebase Analytics event with no parameters, getting the analytics
 * instance for the given context on every call.
 */
package color.phone.call.fast.flash.screen.flashlight.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events of the theme preview.
 */
public class Stats {

    public static void onUseTheme(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("mykey_use_theme", null);
    }

    public static void onApplyClick(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("mykey_apply_click", null);
    }

    public static void onLockedClick(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("mykey_locked_click", null);
    }
}
