/*
 * Reads and writes booleans and ints in one private SharedPreferences file named by fname, and
 * reports the screen width in pixels. Writes commit synchronously and return whether the commit
 * succeeded.
 */
package color.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public class PrefsUtil {
     private static final String fname = "mykey_color_call";

     /**
      * A missing key reads as false.
      */
     public static boolean getBoolean(Context context, String key) {
          return getBoolean(context, key, false);
     }

     public static boolean getBoolean(Context context, String key, boolean defaultValue) {
          return context.getSharedPreferences(fname, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
     }

     public static int getInt(Context context, String key, int defaultValue) {
          return context.getSharedPreferences(fname, Context.MODE_PRIVATE).getInt(key, defaultValue);
     }

     public static float getScreenWidth(Context context) {
          DisplayMetrics metrics = context.getResources().getDisplayMetrics();
          // This is the pixel width for the current orientation, returned as float so callers can
          // divide it without truncation.
          return metrics.widthPixels;
     }

     public static boolean putInt(Context context, String key, int value) {
          SharedPreferences.Editor editor = context.getSharedPreferences(fname, Context.MODE_PRIVATE).edit();
          editor.putInt(key, value);
          // commit blocks the calling thread until the write finishes.
          return editor.commit();
     }

     public static boolean putBoolean(Context context, String key, boolean value) {
          SharedPreferences.Editor editor = context.getSharedPreferences(fname, Context.MODE_PRIVATE).edit();
          editor.putBoolean(key, value);
          return editor.commit();
     }

}
