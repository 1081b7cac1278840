/*
 * Wraps SharedPreferences: most helpers use one file named "mykey_colorcall_config" through a
 * context captured from ColorCallApplication when the class loads, while getStringFrom and
 * putStringIn take an explicit context and file name. Reads return the caller's default and writes
 * return false when that context is unavailable.
 */
package color.phone.call.fast.flash.screen.flashlight.utils;

import android.content.Context;
import android.content.SharedPreferences;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

public class PrefsHelper {
    /**
     * Captured once at class initialisation; if the application context is null then, it stays
     * null, and every config read falls back to its default.
     */
    private static Context appContext = ColorCallApplication.getAppContext();

    public static String getStringFrom(Context context, String preference, String key) {
        // Stays null when the key is missing or when anything, a null context included, throws.
        String value = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
            value = sp.getString(key, null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return value;
    }

    public static boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    public static boolean getBooleanOr(String key, boolean defValue) {
        SharedPreferences pm = getConfigPrefs();
        return pm != null ? pm.getBoolean(key, defValue) : defValue;
    }


    public static int getInt(String key) {
        // An unset key reads as -1.
        return getIntOr(key, -1);
    }

    public static int getIntOr(String key, int defValue) {
        SharedPreferences pm = getConfigPrefs();
        return pm != null ? pm.getInt(key, defValue) : defValue;
    }

    private static SharedPreferences getConfigPrefs() {
        return appContext != null ? appContext.getSharedPreferences("mykey_colorcall_config", Context.MODE_PRIVATE) : null;
    }

    private static SharedPreferences.Editor getConfigEditor() {
        return appContext != null && getConfigPrefs() != null ? getConfigPrefs().edit() : null;
    }

    public static String getString(String key) {
        return getStringOr(key, null);
    }

    public static String getStringOr(String key, String defValue) {
        SharedPreferences preferences = getConfigPrefs();
        return preferences != null ? preferences.getString(key, defValue) : defValue;
    }


    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getConfigEditor();
        if (editor != null) {
            editor.putBoolean(key, value);
            // commit writes synchronously and returns whether it succeeded, which is passed back
            // to the caller.
            return editor.commit();
        } else {
            return false;
        }
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = getConfigEditor();
        if (editor != null) {
            editor.putInt(key, value);
            return editor.commit();
        } else {
            return false;
        }
    }

    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = getConfigEditor();
        if (editor != null) {
            editor.putString(key, value);
            return editor.commit();
        } else {
            return false;
        }
    }

    public static void putStringIn(Context context, String preference, String key, String value) {
        // Unlike getStringFrom, nothing here is caught, so a null context throws; the commit
        // result is discarded.
        SharedPreferences sp = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

}
