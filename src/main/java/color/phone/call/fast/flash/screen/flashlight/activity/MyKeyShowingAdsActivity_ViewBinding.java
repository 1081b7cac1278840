package color.phone.call.fast.flash.screen.flashlight.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.b.a;

import color.phone.call.fast.flash.screen.flashlight.R;

/**
 * Binds img_ad_gif from the view. The id is checked and cast to ImageView, so a layout without it
 * fails here.
 */
public class MyKeyShowingAdsActivity_ViewBinding implements Unbinder {
    public MyKeyShowingAdsActivity_ViewBinding(MyKeyShowingAdsActivity myKeyShowingAdsActivity, View view) {
        myKeyShowingAdsActivity.img_ad_gif = (ImageView) a.c(view, R.id.img_ad_gif, "field 'img_ad_gif'", ImageView.class);
    }


}
