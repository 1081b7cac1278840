/*
 * Base class for one interstitial ad source. Subclasses load and show an ad and report the outcome
 * to the InterstitialAdListener in listener. This class adds a two-minute watchdog: startTimeout
 * sleeps on a new thread, then posts to timeoutHandler, which reports a failure with all-ones
 * arguments if a listener is still set. A caller keeps the watchdog from reporting by clearing the
 * listener before the two minutes end.
 */
package color.phone.call.fast.flash.screen.flashlight.ad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

public abstract class AbstractInterstitialAd {

    protected InterstitialAdListener listener;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the object. Subclasses
     * must therefore be created on a thread with a Looper, and handleMessage runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler timeoutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AbstractInterstitialAd.this.listener != null) {
                Log.d(ColorCallApplication.TAG, "AbstractInterstitalAd handleMessage() ");
                AbstractInterstitialAd.this.listener.onAdFailed(1, 1, 1, 1);
            }
        }
    };

    private void waitForTimeout() {
        try {
            Log.d(ColorCallApplication.TAG, "AbstractInterstitalAd setupTimeOut() ");
            // 120000 ms is two minutes. An interrupt ends the wait early, and then no message is
            // sent.
            Thread.sleep(120000);
            this.timeoutHandler.sendEmptyMessage(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public abstract void dispose(int cacheNumber);

    public abstract String getAdUnitId(int level);

    public abstract void loadAd(int level, String adKey);

    public abstract void setListener(InterstitialAdListener listener);

    public void startTimeout() {
        new Thread(() -> waitForTimeout()).start();
    }

    public abstract void showAd(String adKey);

    public interface InterstitialAdListener {

        void onAdFailed(int level, int pos, int cacheNumber, int errorCode);

        void onAdLoaded(int level, int pos, int cacheNumber, int needClean);
    }
}
