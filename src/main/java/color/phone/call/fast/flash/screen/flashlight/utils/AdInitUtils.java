package color.phone.call.fast.flash.screen.flashlight.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

/**
 * Ads start-up and the remote-config switches that decide whether and how an ad is shown.
 */
public class AdInitUtils {

    /**
     * The flag is set before the call, so MobileAds.initialize runs at most once per process.
     */
    private static boolean initialized = false;

    public static void initAds() {
        if (initialized) {
            return;
        }
        initialized = true;
        Log.d(ColorCallApplication.AD_TAG, "AdInitUtils initAds");
        MobileAds.initialize(ColorCallApplication.getContext());
    }

    /**
     * Ads are on unless the remote value is "false"; an empty value keeps them on.
     */
    public static boolean shouldShowAd(Context context) {
        String value = FirebaseRemoteConfig.getInstance().getString("mykey_show_ad");
        // Only the exact string "false" turns ads off; "False" or "0" leave them on.
        return !"false".equals(value);
    }

    /**
     * Draws against the remote rate under key, out of 100. An empty or unreadable rate passes, so
     * the loading dialog is shown before the ad.
     */
    public static boolean checkShowRate(String key) {
        String rate = FirebaseRemoteConfig.getInstance().getString(key);
        if (TextUtils.isEmpty(rate)) {
            return true;
        }
        try {
            // A scale of 100 makes "0" never pass and "100" or more always pass. A value that is
            // not a number is caught below.
            return checkRate(100, rate);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * True for a draw below rate out of scale, so "30" of 100 is true about 30% of the time.
     */
    public static boolean checkRate(int scale, String rate) {
        // A fresh Random is drawn on each call. The draw is 0 to scale - 1, so "30" passes for
        // draws 0 to 29.
        return new Random().nextInt(scale) < Integer.parseInt(rate);
    }
}
