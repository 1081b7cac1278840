package color.phone.call.fast.flash.screen.flashlight.utils;

import android.content.Context;
import android.util.Log;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

/**
 * Counts the main screen's launches; the rate prompts read the count.
 */
public class AppLaunchUtils {
    /**
     * The count lives under this preference key, so renaming the key starts the count again at 0.
     */
    private static final String KEY_LAUNCH_COUNT = "mykey_launch_count";

    public static void recordLaunch(Context context) {
        // An absent count reads as 0, so the first launch stores 1.
        PrefsHelper.putInt(KEY_LAUNCH_COUNT, getLaunchCount(context) + 1);
    }

    public static int getLaunchCount(Context context) {
        return PrefsHelper.getIntOr(KEY_LAUNCH_COUNT, 0);
    }

    /**
     * Opening a theme from the grid is not a launch: prepareLaunch and finishLaunch only mark it
     * in the log, with the launch count it happened in.
     */
    public static void prepareLaunch(Context context) {
        Log.d(ColorCallApplication.TAG, "AppLaunchUtils prepareLaunch launchCount=" + getLaunchCount(context));
    }

    public static void finishLaunch(Context context) {
        Log.d(ColorCallApplication.TAG, "AppLaunchUtils finishLaunch launchCount=" + getLaunchCount(context));
    }
}
