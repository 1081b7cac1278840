package color.call;

import color.phone.call.fast.flash.screen.flashlight.R;

/**
 * Copies of the view ids that the light fragment and NumberAdapter look up, equal to R's.
 */
public final class ViewIds {
    public static final int id_content = R.id.id_content;
    public static final int id_light_zone_scrollview = R.id.id_light_zone_scrollview;
    public static final int id_sos = R.id.id_sos;
    public static final int id_switch_onoff = R.id.id_switch_onoff;
    /**
     * txt_lightnumber is not looked up in LightFragment; per the class comment it is the id
     * NumberAdapter uses.
     */
    public static final int txt_lightnumber = R.id.txt_lightnumber;
}
