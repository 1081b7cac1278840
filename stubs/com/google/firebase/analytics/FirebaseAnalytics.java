// Stand-in for Firebase Analytics (com.google.firebase.analytics): events go to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String event, Bundle params) {
        // Only logs locally; Firebase uploads events.
        Log.i("FirebaseAnalytics", "event " + event + " " + params);
    }
}
