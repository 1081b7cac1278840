package color.phone.call.fast.flash.screen.flashlight.utils;

import android.os.Bundle;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Tracker {

    /**
     * Logs which theme, by its position in the grid, was applied.
     */
    public static void record(int index) {
        Bundle bundle = new Bundle();
        // The grid position goes under the "index" parameter.
        bundle.putInt("index", index);
        FirebaseAnalytics.getInstance(ColorCallApplication.getContext()).logEvent("mykey_theme_applied", bundle);
    }
}
