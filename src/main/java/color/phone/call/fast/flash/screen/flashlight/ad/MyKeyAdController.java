package color.phone.call.fast.flash.screen.flashlight.ad;

import android.app.Activity;
import android.util.Log;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

/**
 * Process-wide facade over AdHelper. Every call is forwarded with the Activity of the latest
 * getInstance.
 */
public class MyKeyAdController {

    private static MyKeyAdController instance;
    private Activity activity;

    private MyKeyAdController(Activity activity) {
        this.activity = activity;
        initHelper(activity);
    }

    /**
     * Double-checked creation. Each caller's Activity replaces the one kept before, so a destroyed
     * screen is not kept.
     */
    public static MyKeyAdController getInstance(Activity activity) {
        if (instance == null) {
            synchronized (MyKeyAdController.class) {
                if (instance == null) {
                    instance = new MyKeyAdController(activity);
                }
            }
        }
        instance.activity = activity;
        return instance;
    }

    private void initHelper(Activity activity) {
        AdHelper.getInstance(activity);
    }

    /**
     * Any exception is reported as "not ready" instead of being thrown.
     */
    public boolean isAdReady(String adKey) {
        try {
            return AdHelper.getInstance(this.activity)
                    .isAdLoaded(adKey);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Exceptions are swallowed, so a failed request leaves no trace beyond the debug log line.
     */
    public void loadFullAd(String adKey, int loadStyle) {
        try {
            Log.d(ColorCallApplication.TAG, "MyKeyAdController loadFullAd");
            AdHelper.getInstance(this.activity).loadInterstitialAd(adKey, loadStyle);
        } catch (Exception e) {
        }
    }

    /**
     * Not wrapped in a try block, so exceptions from AdHelper reach the caller.
     */
    public void preloadAd(String adKey) {
        AdHelper.getInstance(this.activity).fetchAd(adKey, null);
    }

    public void showFullAd(String adKey) {
        try {
            Log.d(ColorCallApplication.TAG, "MyKeyAdController showFullAd");
            AdHelper.getInstance(this.activity).showInterstitialAd(adKey);
        } catch (Exception e) {
        }
    }
}
