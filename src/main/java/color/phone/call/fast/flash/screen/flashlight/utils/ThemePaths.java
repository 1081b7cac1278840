package color.phone.call.fast.flash.screen.flashlight.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

/**
 * Where theme videos and images live on the device; the two samples are copied here from the
 * assets.
 */
public class ThemePaths {
    /**
     * This is computed when the class loads, so the application context must exist before
     * ThemePaths or AssetUtils is first used.
     */
    public static final String BASE_DIR = ColorCallApplication.getAppContext().getFilesDir().getAbsolutePath() + "/themes";
    public static final String SAMPLE_VIDEO_ONE = BASE_DIR + "/video_sample_001.mp4";
    public static final String SAMPLE_VIDEO_TWO = BASE_DIR + "/video_sample_002.mp4";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package gives "".
            return "";
        }
    }
}
