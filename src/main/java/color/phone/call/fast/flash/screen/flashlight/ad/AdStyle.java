/*
 * Holds the look of an ad: text color, text size, typeface and background for the headline, body,
 * caption and button, plus an overall background, all read through getters. No member assigns
 * these fields. Every AdStyle therefore has null colors, typefaces and drawables and sizes of 0.
 */
package color.phone.call.fast.flash.screen.flashlight.ad;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

public class AdStyle {

    /**
     * Boxed, so the getter can return null, and unboxing that null throws NullPointerException.
     */
    private Integer headlineTextColor;
    /**
     * Primitive floats, so the sizes read as 0 when never set.
     */
    private float headlineTextSize;
    private Typeface headlineTypeface;
    private ColorDrawable headlineBackground;

    private Integer bodyTextColor;
    private float bodyTextSize;
    private Typeface bodyTypeface;
    private ColorDrawable bodyBackground;

    private Integer captionTextColor;
    private float captionTextSize;
    private Typeface captionTypeface;
    private ColorDrawable captionBackground;

    private Integer buttonTextColor;
    private float buttonTextSize;
    private Typeface buttonTypeface;
    private ColorDrawable buttonBackground;

    private ColorDrawable backgroundColor;

    public ColorDrawable getHeadlineBackground() {
        return headlineBackground;
    }

    public float getHeadlineTextSize() {
        return headlineTextSize;
    }

    public Typeface getHeadlineTypeface() {
        return headlineTypeface;
    }

    public Integer getHeadlineTextColor() {
        return headlineTextColor;
    }

    public ColorDrawable getBackgroundColor() {
        return backgroundColor;
    }

    public ColorDrawable getBodyBackground() {
        return bodyBackground;
    }

    public float getBodyTextSize() {
        return bodyTextSize;
    }

    public Typeface getBodyTypeface() {
        return bodyTypeface;
    }

    public Integer getBodyTextColor() {
        return bodyTextColor;
    }

    public ColorDrawable getCaptionBackground() {
        return captionBackground;
    }

    public float getCaptionTextSize() {
        return captionTextSize;
    }

    public Typeface getCaptionTypeface() {
        return captionTypeface;
    }

    public Integer getCaptionTextColor() {
        return captionTextColor;
    }

    public ColorDrawable getButtonBackground() {
        return buttonBackground;
    }

    public float getButtonTextSize() {
        return buttonTextSize;
    }

    public Typeface getButtonTypeface() {
        return buttonTypeface;
    }

    public Integer getButtonTextColor() {
        return buttonTextColor;
    }

    /**
     * build returns the same instance on every call, so two calls share one AdStyle rather than
     * getting copies.
     */
    public static class AdStyleBuilder {

        private AdStyle instance;

        public AdStyleBuilder() {
            this.instance = new AdStyle();
        }

        public AdStyle build() {
            return this.instance;
        }
    }
}
