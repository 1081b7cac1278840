package color.call;

import color.phone.call.fast.flash.screen.flashlight.R;

/**
 * Copies of the layout ids that the light fragment and NumberAdapter inflate, equal to R's.
 */
public final class LayoutIds {
    /**
     * Each value is read straight from R, so removing or renaming the layout resource breaks the
     * build here.
     */
    public static final int layout_flash_light = R.layout.layout_flash_light;
    public static final int layout_lightnumber_scrollview = R.layout.layout_lightnumber_scrollview;
}
