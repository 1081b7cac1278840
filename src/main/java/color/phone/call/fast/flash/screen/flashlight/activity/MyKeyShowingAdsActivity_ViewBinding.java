/*
 * ButterKnife view binding: the constructor finds img_ad_gif in the given view and stores it on
 * the activity, failing if that view is missing or not an ImageView. unbind clears the field once,
 * and a second call throws IllegalStateException.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import color.phone.call.fast.flash.screen.flashlight.R;

public class MyKeyShowingAdsActivity_ViewBinding implements Unbinder {
    private MyKeyShowingAdsActivity target;

    public MyKeyShowingAdsActivity_ViewBinding(MyKeyShowingAdsActivity myKeyShowingAdsActivity, View view) {
        this.target = myKeyShowingAdsActivity;
        myKeyShowingAdsActivity.img_ad_gif = Utils.findRequiredViewAsType(view, R.id.img_ad_gif, "field 'img_ad_gif'", ImageView.class);
    }

    @Override
    public void unbind() {
        MyKeyShowingAdsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.img_ad_gif = null;
    }
}
