package color.phone.call.fast.flash.screen.flashlight.utils;

import android.text.TextUtils;

public class AssetUtils {

    /**
     * The local file for a video or image URL: its last path segment under ThemePaths.BASE_DIR,
     * so a sample's path maps to itself. An empty URL has no file and gives "".
     */
    public static String getSavePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Only the last segment is kept, so URLs with the same file name share one path. A URL
        // without '/' is used whole.
        return ThemePaths.BASE_DIR + "/" + url.substring(url.lastIndexOf('/') + 1);
    }
}
