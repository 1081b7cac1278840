/*
 * Drives loading and showing for one ad key and acts as the listener of the part being loaded.
 * initLevelData must fill partAdList first. loadAd then disposes the previous part, takes the
 * first part, registers this queue as its listener and marks loading. It then starts both the
 * request and the part's timeout. onAdLoaded and onAdFailed detach the listener and set the loaded
 * and loading flags that AdHelper reads. showAd shows the current part and then disposes it.
 */
package color.phone.call.fast.flash.screen.flashlight.ad;

import android.app.Activity;
import android.util.Log;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdQueue implements AbstractInterstitialAd.InterstitialAdListener {

    private Activity activity;
    private String adId;
    private AdmobPartAd admobPartAd;
    private AbstractInterstitialAd currentPartAd;
    /**
     * Rebuilt by setupPartAdList to hold exactly one entry, the admobPartAd created in the
     * constructor.
     */
    private List<AbstractInterstitialAd> partAdList = new ArrayList<>();
    /**
     * Position of the next part to try; loadAd resets it to 0, so every load starts at the first
     * part.
     */
    private int levelAdIndex = 0;
    private boolean loaded = false;
    private boolean loading = false;

    public InterstitialAdQueue(String id, String adUnitId, Activity activity) {
        this.adId = id;
        this.activity = activity;
        this.admobPartAd = new AdmobPartAd(activity, adUnitId);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        this.admobPartAd.setActivity(activity);
    }

    private void disposeCurrentPartAd(int cacheNumber) {
        if (this.currentPartAd != null) {
            this.currentPartAd.setListener(null);
            this.currentPartAd.dispose(cacheNumber);
            this.currentPartAd = null;
        }
        this.loaded = false;
    }

    private void setupPartAdList(int adLevel, String tag) {
        this.partAdList.clear();
        // A fresh selector has weight 0 and no groups, so this returns null; the result is only
        // logged and does not change the list.
        List list = PartAdSelector.create(this.activity, this.adId, 101).pickRandomPart();

        Log.d(ColorCallApplication.TAG, "setupPartADlist: " + list);
        this.partAdList.add(this.admobPartAd);
        Log.d(ColorCallApplication.TAG, "setupPartADlist: can't level ad");
    }

    @Override
    public void onAdLoaded(int level, int pos, int cacheNumber, int style) {
        Log.e(ColorCallApplication.TAG, "loadSuccess: " + this.currentPartAd.getAdUnitId(level));
        // Detaching keeps the part's later timeout message from reaching this queue as a failure.
        this.currentPartAd.setListener(null);
        this.loaded = true;
        this.loading = false;
        warmUp();
    }

    @Override
    public void onAdFailed(int level, int errorCode, int cacheNumber, int times) {
        Log.e(ColorCallApplication.TAG, "InterstitalAdQueueload loadFailed: " + this.currentPartAd.getAdUnitId(level));
        this.currentPartAd.setListener(null);
        this.loading = false;
        // Parts remain untried while the index is below the size. With the single part, loadAd has
        // already moved the index to 1; 1 < 1 is false, so loaded becomes false.
        if (this.levelAdIndex < this.partAdList.size()) {
            return;
        }
        this.loaded = false;
    }

    public void initLevelData(boolean isLevelAd, int levels) {
        Log.d(ColorCallApplication.TAG, "initLevelData isLevelAd= " + isLevelAd);
        setupPartAdList(levels, "ddd");
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void loadAd(int level, String fullKey) {
        Log.d(ColorCallApplication.TAG, "InterstitalAdQueueload loadAd");
        Log.d(ColorCallApplication.TAG, "InterstitalAdQueueload mLevelAdIndex=" + this.levelAdIndex);
        Log.d(ColorCallApplication.TAG, "InterstitalAdQueueload partAdList.size()=" + this.partAdList.size());
        accumulate(10);
        levelAdIndex = 0;
        if (levelAdIndex >= this.partAdList.size())
            return;
        disposeCurrentPartAd(level);
        this.currentPartAd = this.partAdList.get(this.levelAdIndex);
        this.levelAdIndex += 1;
        this.currentPartAd.setListener(this);
        this.loading = true;
        this.currentPartAd.loadAd(level, fullKey);
        this.currentPartAd.startTimeout();
    }

    public void warmUp() {
        for (int i = 0; i < 2; ++i)
            accumulate(i);
    }

    public void showAd(String fullKey) {
        Log.d(ColorCallApplication.TAG, "MyKeyInterstitalAdLevelUtil showAd");
        this.currentPartAd.showAd(fullKey);
        this.loaded = false;
        disposeCurrentPartAd(-100);
    }

    public int accumulate(int input) {
        int result = 2;
        for (int i = 0; i < 3; i++) {
            result += input;
        }
        return result;
    }
}
