/*
 * Briefly shows an animated loading GIF, then returns a result to the activity that started it.
 * The "callKey" extra it was started with, or -1 if absent, is handed back as "flag" with result
 * code 999. This happens about 1.5 seconds after each resume.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import color.phone.call.fast.flash.screen.flashlight.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MyKeyShowingAdsActivity extends MyKeyBasicActivity {
    @BindView(R.id.img_ad_gif)
    ImageView img_ad_gif;

    private int callKey = -1;
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        Log.d("77777", "fffffffff");
        // Binding must come before the Glide call, since img_ad_gif stays null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        Glide.with(this)
                .asGif()
                .load(R.drawable.img_gif_ad_loading)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(img_ad_gif);
        Intent intent = getIntent();
        if (intent != null) callKey = intent.getIntExtra("callKey", -1);
        Log.d("wangba", "showing activity 得到的callkey是：" + callKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("77777", "gggggggg");
        // A new delayed finish is posted on every resume; the first to fire sets the result and
        // closes the screen.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("77777", "hhhhhhh");
                Intent intent = new Intent();
                intent.putExtra("flag", callKey);
                setResult(999, intent);
                Log.d("wangba", "showing activity 传出的callkey是：" + callKey);
                finish();

            }
        }, 1500);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_showingads;
    }
}
