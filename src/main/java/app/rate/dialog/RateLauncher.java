package app.rate.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store app, or in the browser when no store app is installed.
 */
public class RateLauncher {

    public static void open(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme needs an installed store app; when none handles it,
            // ActivityNotFoundException is caught and the same page opens by its web address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
