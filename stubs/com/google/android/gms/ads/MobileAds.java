// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads): there is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialize: stand-in, ads fill without a service and show nothing");
    }
}
