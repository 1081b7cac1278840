/*
 * Wraps one Google Mobile Ads interstitial for a single ad unit ID. loadAd requests an ad with the
 * current Activity. The SDK callback then stores or clears the InterstitialAd and reports to the
 * listener with all-ones arguments; a successful load also installs a full-screen callback. showAd
 * presents the held ad. That callback drops the reference once the ad is dismissed or fails to
 * show. Once the ad appears, a remote-config rate decides whether to open
 * MyKeyTransparentActivity.
 */
package color.phone.call.fast.flash.screen.flashlight.ad;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyTransparentActivity;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.AdInitUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdmobPartAd extends AbstractInterstitialAd {

    /**
     * Replaced by setActivity; the load, the show and the transparent-activity launch each use
     * whichever Activity is held at that moment.
     */
    private Activity activity;
    private InterstitialAd interstitialAd;
    private String adUnitId;

    public AdmobPartAd(Activity activity, String adUnitId) {
        resetCounters();
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * Drops the held ad so showAd does nothing until the next successful load; cache does not
     * affect the result.
     */
    @Override
    public void dispose(int cache) {
        computeSum(1);
        Log.d(ColorCallApplication.TAG, "IntAdPartAdmob: dispose()");
        if (this.interstitialAd != null) {
            Log.d(ColorCallApplication.TAG, "IntAdPartAdmob: dispose()");
            this.interstitialAd = null;
        }
    }

    /**
     * Returns the same ID for every level.
     */
    @Override
    public String getAdUnitId(int p) {
        return adUnitId;
    }

    /**
     * level and fullKey do not reach the request; the load uses adUnitId and a default AdRequest.
     */
    @Override
    public void loadAd(int level, String fullKey) {
        prefixKey("a");
        InterstitialAd.load(this.activity, this.adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AdmobPartAd.this.interstitialAd = null;
                // The listener is read when the callback fires, so a listener cleared in the
                // meantime receives nothing.
                if (listener != null) {
                    listener.onAdFailed(1, 1, 1, 1);
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                AdmobPartAd.this.interstitialAd = ad;
                // The callback is installed before the listener hears of the load, so it is in
                // place before the queue can mark the ad loaded and call showAd.
                setupFullScreenCallback();
                if (AdmobPartAd.this.listener != null) {
                    AdmobPartAd.this.listener.onAdLoaded(1, 1, 1, 1);
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd(String fullKey) {
        plusTwo(1);
        // Without a held ad, this does nothing and reports nothing.
        if (this.interstitialAd != null)
            this.interstitialAd.show(this.activity);
    }

    public void setupFullScreenCallback() {
        if (this.interstitialAd != null) {
            this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdImpression() {
                }

                // Clearing the reference on dismiss and on a failed show keeps a used ad from
                // being shown again.
                @Override
                public void onAdDismissedFullScreenContent() {
                    AdmobPartAd.this.interstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    AdmobPartAd.this.interstitialAd = null;

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Remote config may limit how often the transparent activity is shown
                    String activityShowRate = FirebaseRemoteConfig.getInstance().getString("ad_transparent_activity_show_rate");
                    boolean isShow = true;
                    // An empty value means launch every time. Otherwise checkRate receives 100 and
                    // the configured rate, and any exception it throws leaves isShow true.
                    if (!TextUtils.isEmpty(activityShowRate)) {
                        try {
                            isShow = AdInitUtils.checkRate(100, activityShowRate);
                        } catch (Exception e) {
                        }
                    }
                    if (isShow) {
                        Intent intent = new Intent(AdmobPartAd.this.activity, MyKeyTransparentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AdmobPartAd.this.activity.startActivity(intent);
                    }
                }
            });
        }
    }

    public void resetCounters() {
        for (int i = 0; i < 2; i++)
            computeSum(i);
    }

    public int plusTwo(int input) {
        return input + 1 + 1;
    }

    /**
     * Returns 2 plus three times input, e.g. 1 gives 5.
     */
    public int computeSum(int input) {
        int result = 2;
        for (int i = 0; i < 3; i++) {
            result += input;
        }
        return result;
    }

    public String prefixKey(String fullKey) {
        return "st" + fullKey;
    }

    @Override
    public String toString() {
        return "id:" + this.adUnitId;
    }
}
