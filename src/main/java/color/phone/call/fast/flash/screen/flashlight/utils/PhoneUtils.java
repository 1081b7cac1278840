package color.phone.call.fast.flash.screen.flashlight.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

public class PhoneUtils {

    public static boolean hasOverlayPermission(Context context) {
        // Settings.canDrawOverlays exists from API 23.
        return Settings.canDrawOverlays(context);
    }

    public static boolean hasCameraPermission() {
        // Checks against the application context, not a caller's.
        return isGranted(ColorCallApplication.getContext(), Manifest.permission.CAMERA);
    }

    /**
     * The call screen looks the caller up in the contacts and reads the phone state.
     */
    public static boolean hasPermission(Context context) {
        // Both permissions must be granted; either one missing gives false.
        return isGranted(context, Manifest.permission.READ_CONTACTS)
                && isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * API 23 is the first that lets an app be the default dialer.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean isGranted(Context context, String permission) {
        // Checks this process's own pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
