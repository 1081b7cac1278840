/*
 * ButterKnife-style binder for the notification guide activity. The constructor looks up the two
 * required views in the source view and assigns them to the target's fields. unbind nulls those
 * fields and forgets the target, so a second unbind throws IllegalStateException.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import color.phone.call.fast.flash.screen.flashlight.R;

public class MyKeyNotificationOpenGuideActivity_ViewBinding implements Unbinder {
    private MyKeyNotificationOpenGuideActivity target;

    public MyKeyNotificationOpenGuideActivity_ViewBinding(MyKeyNotificationOpenGuideActivity target, View source) {
        this.target = target;
        // Throws if the view is missing or not of the given type; the description string names the
        // field in that error.
        target.id_gif_open_notifypermission = Utils.findRequiredViewAsType(source, R.id.id_gif_open_notifypermission, "field 'id_gif_open_notifypermission'", ImageView.class);
        target.id_txt_desc = Utils.findRequiredViewAsType(source, R.id.id_txt_desc, "field 'id_txt_desc'", TextView.class);
    }

    @Override
    public void unbind() {
        MyKeyNotificationOpenGuideActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call hit the "already cleared" check.
        this.target = null;
        target.id_gif_open_notifypermission = null;
        target.id_txt_desc = null;
    }
}
