package color.phone.call.fast.flash.screen.flashlight.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import color.phone.call.fast.flash.screen.flashlight.R;

/**
 * Binds the guide activity's two views by resource ID when given the activity and its root view.
 * The string names the field reported if the view is missing or has the wrong type.
 */
public class MyKeyNotificationOpenGuideActivity_ViewBinding implements Unbinder {
    public MyKeyNotificationOpenGuideActivity_ViewBinding(MyKeyNotificationOpenGuideActivity target, View source) {
        target.id_gif_open_notifypermission = a.c(source, R.id.id_gif_open_notifypermission, "field 'id_gif_open_notifypermission'", ImageView.class);
        target.id_txt_desc = a.c(source, R.id.id_txt_desc, "field 'id_txt_desc'", TextView.class);
    }
}
