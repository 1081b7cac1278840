/*
 * Turns a local file path into its file: URI string.
 */
package color.phone.call.fast.flash.screen.flashlight.utils;

import android.net.Uri;

import java.io.File;

public class FileUtils {

    public static String toUriString(String path) {
        return Uri.fromFile(new File(path)).toString();
    }
}
