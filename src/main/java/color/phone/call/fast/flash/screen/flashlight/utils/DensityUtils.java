package color.phone.call.fast.flash.screen.flashlight.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import color.call.LightFragment;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 1.5 is 4.5, which
        // gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean shouldAdjustWindow(Activity activity) {
        // Only a window with a navigation bar needs adjusting.
        return LightFragment.hasNavigationBar(activity);
    }

    /**
     * applyFullscreen only touches the window it is given, so a bare light fragment can run it.
     */
    public static void adjustWindow(Window window) {
        new LightFragment().applyFullscreen(window);
    }
}
