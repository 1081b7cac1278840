// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads); the stand-in fills every load, so none is made.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
