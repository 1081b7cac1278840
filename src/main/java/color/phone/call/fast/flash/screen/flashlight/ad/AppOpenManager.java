/*
 * Holds at most one loaded app-open ad and tracks the activity in front through the activity
 * callbacks, so the process-wide ON_START event has an activity to show the ad over. The
 * constructor registers both observers and starts the first load. On each ON_START, onStart either
 * shows the held ad and clears the field, or loads a new ad when no ad or no activity is held. The
 * ad field is set only by the load callback and cleared before show, so a given ad object is shown
 * at most once.
 */
package color.phone.call.fast.flash.screen.flashlight.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad over the activity in front each time the app comes to the foreground.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000004";

    private final Application application;
    private Activity currentActivity;
    /**
     * Null until a load succeeds, and null again once onStart takes the ad to show it.
     */
    private AppOpenAd appOpenAd;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        loadAd();
    }

    private void loadAd() {
        AppOpenAd.load(application, AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                Log.d(ColorCallApplication.AD_TAG, "AppOpenManager onAdLoaded");
                appOpenAd = ad;
            }
        });
    }

    /**
     * A loaded ad is used once; the next one is loaded after it is dismissed, or at once when none
     * was ready.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(ColorCallApplication.AD_TAG, "AppOpenManager onStart ad=" + appOpenAd + " activity=" + currentActivity);
        if (appOpenAd == null || currentActivity == null) {
            loadAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        // Cleared before show, so an ON_START that arrives while this ad is still up finds no ad
        // and starts a load instead of reusing it.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(ColorCallApplication.AD_TAG, "AppOpenManager onAdShowedFullScreenContent");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                loadAd();
            }
        });
        ad.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed record the activity, so the field follows whichever activity
        // most recently came forward.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the field; destroying an older activity behind it
        // leaves the current one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
