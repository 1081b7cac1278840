// Stand-in for ExoPlayer's Util (com.google.android.exoplayer2.util): getUserAgent(...) builds the user-agent string.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {

    public static String getUserAgent(Context context, String applicationName) {
        // Leaves out the app version and library suffix that ExoPlayer adds.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
