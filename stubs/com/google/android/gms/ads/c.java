// Stand-in for the Google Mobile Ads callback type that AdHelper.fetchAd takes (com.google.android.gms.ads.c); it has no members.
package com.google.android.gms.ads;

public interface c {
}
