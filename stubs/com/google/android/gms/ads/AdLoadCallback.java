// Stand-in for Google Mobile Ads' AdLoadCallback (com.google.android.gms.ads): the load callbacks' base, and the type AdHelper.fetchAd takes.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
