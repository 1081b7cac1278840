package color.phone.call.fast.flash.screen.flashlight.utils;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class ShakeAnimationUtils {

    /**
     * Shakes sideways by a tenth of the view's width, three times in 600 ms; with repeat set it
     * keeps shaking until cleared.
     */
    public static TranslateAnimation createShakeAnimation(boolean repeat) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(600);
        // Three sine cycles swing the view to +10% and -10% of its width, ending back at 0.
        animation.setInterpolator(new CycleInterpolator(3));
        if (repeat) {
            // An infinite repeat runs until the animation is cancelled or cleared from the view.
            animation.setRepeatCount(Animation.INFINITE);
        }
        return animation;
    }
}
