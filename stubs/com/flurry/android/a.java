// Stand-in for Flurry's event logging under its shrunken name (com.flurry.android.a): events go to the log.
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class a {

    public static void b(String event, Map<String, String> params) {
        Log.i("Flurry", "event " + event + " " + params);
    }
}
