/*
 * Guide screen that shows an animated GIF and a line naming the app so the user sees which switch
 * to turn on. Views are bound with ButterKnife, the GIF is loaded through Glide with all disk
 * caching enabled, and any touch on the activity closes it.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import color.phone.call.fast.flash.screen.flashlight.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MyKeyNotificationOpenGuideActivity extends MyKeyBasicActivity {

    @BindView(R.id.id_gif_open_notifypermission)
    ImageView id_gif_open_notifypermission;
    @BindView(R.id.id_txt_desc)
    TextView id_txt_desc;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        // Binding has to happen before the two bound views are used in the next lines.
        ButterKnife.bind(this);
        Glide.with(this).asGif().load(R.drawable.img_gif_open_privacy).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(id_gif_open_notifypermission);
        id_txt_desc.setText("Switch on for " + getResources().getString(R.string.app_name));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, including the first down event, finishes the activity before the
        // default handling runs.
        finish();
        return super.onTouchEvent(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_notification_guide;
    }
}
