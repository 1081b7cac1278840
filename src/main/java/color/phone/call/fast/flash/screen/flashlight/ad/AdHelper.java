/*
 * Process-wide registry that maps an ad key to its AdBean and forwards readiness, load and show
 * requests to that key's InterstitialAdQueue. getInstance creates the single instance on first
 * use. On every call it pushes the given Activity down to each queue, so later loads and shows use
 * the latest screen. Each request first rejects an empty or unknown key, then checks the queue's
 * loaded and loading flags.
 */
package color.phone.call.fast.flash.screen.flashlight.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

import java.util.HashMap;
import java.util.Map;

public class AdHelper {

    private static AdHelper instance;
    private Activity activity;
    /**
     * Filled once by initAdBeans from the constructor; every public method treats a key outside
     * this map as a no-op or as not loaded.
     */
    private Map<String, AdBean> adBeans = new HashMap();

    private AdHelper(Activity activity) {
        this.activity = activity;
        plusTwo(1);
        initAdBeans();
    }

    /**
     * Ignores context and adType and builds the selector from adKey alone; PartAdSelector.create
     * goes through here.
     */
    public static PartAdSelector createAdGroup(Context context, String adKey, int adType) {
        return new PartAdSelector(adKey);
    }

    /**
     * As with MyKeyAdController, the Activity passed in last is the one that later ad loads and
     * shows use.
     */
    public static AdHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AdHelper.class) {
                if (instance == null) {
                    instance = new AdHelper(activity);
                }
            }
        }
        instance.setActivity(activity);
        return instance;
    }

    /**
     * Also updates every queue, which passes the Activity on to its AdmobPartAd, so an ad loaded
     * on one screen is shown on the current one.
     */
    private void setActivity(Activity activity) {
        this.activity = activity;
        for (AdBean adBean : this.adBeans.values()) {
            adBean.getQueue().setActivity(activity);
        }
    }

    /**
     * Registers exactly three keys, each with its own ad unit ID. The clear makes a repeat call
     * replace the entries rather than add to them.
     */
    private void initAdBeans() {
        this.adBeans.clear();
        this.adBeans.put("click_ad", new AdBean("click_ad", "ca-app-pub-0000000000000000/0000000001", this.activity));
        this.adBeans.put("apply_ad", new AdBean("apply_ad", "ca-app-pub-0000000000000000/0000000002", this.activity));
        this.adBeans.put("download_ad", new AdBean("download_ad", "ca-app-pub-0000000000000000/0000000003", this.activity));
        prefixKey("z");
    }

    private boolean isAdDisabled() {
        return false;
    }

    /**
     * False for an empty or unregistered key; otherwise mirrors the queue's loaded flag, which
     * becomes true only after a load succeeds.
     */
    public boolean isAdLoaded(String adKey) {
        if (TextUtils.isEmpty(adKey)) {
            return false;
        }
        AdBean adBean = this.adBeans.get(adKey);
        if (adBean == null) {
            return false;
        }
        InterstitialAdQueue queue = adBean.getQueue();
        if (queue == null) {
            return false;
        }
        if (queue.isLoaded()) {
            return true;
        }
        return false;
    }

    public void loadInterstitialAd(String adKey, int adType) {
        Log.d(ColorCallApplication.TAG, "AdHelper loadInterstitialAd");
        if (TextUtils.isEmpty(adKey)) {
            return;
        }
        AdBean adBean = this.adBeans.get(adKey);
        if (adBean == null) {
            return;
        }
        Log.d(ColorCallApplication.TAG, "AdHelper adBean=:" + adBean.toString());
        InterstitialAdQueue queue = adBean.getQueue();
        Log.d(ColorCallApplication.TAG, "AdHelper interstitalAdQueueload.isLoading()=:" + queue.isLoading());
        if (queue == null) {
            return;
        }
        Log.d(ColorCallApplication.TAG, "AdHelper interstitalAdQueueload.isLoaded()=:" + queue.isLoaded());
        // If the ad is loaded or still loading there is nothing to do, so repeated calls start no
        // second request for the same key.
        if (queue.isLoaded()) {
            return;
        }
        if (queue.isLoading()) {
            return;
        }
        // The part list is rebuilt before each load because InterstitialAdQueue.loadAd takes its
        // part from that list.
        queue.initLevelData(isAdDisabled(), adType);
        Log.d(ColorCallApplication.TAG, "AdHelper interstitalAdQueueload.isLoaded()=:" + queue.isLoaded());
        queue.loadAd(adType, adKey);
        Log.i(ColorCallApplication.TAG, "AdHelper " + adKey + "开始请求了");
    }

    public void fetchAd(String adKey, com.google.android.gms.ads.AdLoadCallback callback) {
        if (TextUtils.isEmpty(adKey)) {
            return;
        }
        Map<String, AdBean> map = this.adBeans;
        if (map != null) {
            AdBean adBean = map.get(adKey);
        }
    }

    public void showInterstitialAd(String adKey) {
        if (TextUtils.isEmpty(adKey)) {
            return;
        }
        Log.d(ColorCallApplication.TAG, "MyKeyAllInterstitialAdHelper showFullAd");
        AdBean adBean = this.adBeans.get(adKey);
        if (adBean == null) {
            return;
        }
        InterstitialAdQueue queue = adBean.getQueue();
        Log.d(ColorCallApplication.TAG, "MyKeyAllInterstitialAdHelper showFullAd ad=" + queue);
        if (queue == null) {
            return;
        }
        Log.d(ColorCallApplication.TAG, "showFullAd showFullAd: isLoaded()=" + queue.isLoaded());
        // When nothing is loaded, this does nothing and does not start a load; loadInterstitialAd
        // must have succeeded first.
        if (queue.isLoaded()) {
            Log.d(ColorCallApplication.TAG, "showFullAd showFullAd: isLoaded()");
            queue.showAd(adKey);
        }
    }

    /**
     * Returns input plus two, e.g. 1 gives 3.
     */
    public int plusTwo(int input) {
        return input + 1 + 1;
    }

    /**
     * Prepends st, e.g. z gives stz.
     */
    public String prefixKey(String fullKey) {
        return "st" + fullKey;
    }
}
