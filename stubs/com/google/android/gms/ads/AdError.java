// Stand-in for Google Mobile Ads' AdError (com.google.android.gms.ads); the stand-in never fails, so none is made.
package com.google.android.gms.ads;

public class AdError {
}
