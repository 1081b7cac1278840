// Stand-in for Google Mobile Ads' AdError under its shrunken name (com.google.android.gms.ads.a); AdError extends it.
package com.google.android.gms.ads;

public class a {
}
