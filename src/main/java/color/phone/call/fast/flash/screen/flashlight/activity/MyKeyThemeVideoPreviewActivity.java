/*
 * Shows a full-screen preview of one call theme: a looping background video, the theme's large
 * image as a backdrop, and a sample caller name and avatar picked by list position. initViews
 * binds the views and calls readIntentExtras, which reads the theme and position and builds the
 * presenter, so initData needs it to have run first. The presenter then drives the screen through
 * the MediaView callbacks below (video URI, loading, download progress, button text, voice choice,
 * permission dialog and exit). Back-key and back-button exits go through showAdBeforeExit. That
 * method may show an ad dialog, and the dialog's resume callback later finishes the activity.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.ad.MyKeyAdController;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.AdDialogFragment;
import color.phone.call.fast.flash.screen.flashlight.utils.AdInitUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.AppLaunchUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.HeadImageUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.MaterialInfo;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;
import color.phone.call.fast.flash.screen.flashlight.view.MyKeyImageViewCircle;
import color.phone.call.fast.flash.screen.flashlight.view.MyKeyVideoBgView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import app.ui.fragment.OverlayPermissionFragment;
import app.mvp.flash.MediaView;
import app.mvp.flash.ThemeItemPresenter;
import app.mvp.flash.ThemePreviewPresenter;
import app.rate.dialog.RateDialog;

import java.util.HashSet;
import java.util.Set;

public class MyKeyThemeVideoPreviewActivity extends MyKeyBasicActivity implements MediaView {

    @BindView(R.id.id_accept_image)
    ImageView id_accept_image;

    @BindView(R.id.id_progressbar)
    ProgressBar id_progressbar;
    @BindView(R.id.id_back_to_main)
    FrameLayout id_back_to_main;
    @BindView(R.id.id_video_bg_view)
    MyKeyVideoBgView mVideoBgView;
    @BindView(R.id.id_button_download_theme)
    TextView id_button_download_theme;
    @BindView(R.id.id_overlay_bg)
    RelativeLayout id_overlay_bg;
    private MaterialInfo theme;

    @BindView(R.id.id_voice_choose_layout)
    View id_voice_choose_layout;
    @BindView(R.id.id_voice_choose_layout_close)
    View id_voice_choose_layout_close;
    @BindView(R.id.id_voice_choose_system)
    View id_voice_choose_system;
    @BindView(R.id.id_voice_choose_video)
    View id_voice_choose_video;


    @BindView(R.id.id_image_head_photo)
    MyKeyImageViewCircle id_image_head_photo;
    @BindView(R.id.id_is_has_voice)
    View id_is_has_voice;
    @BindView(R.id.id_txt_user_call_name)
    TextView id_txt_user_call_name;

    private ThemePreviewPresenter presenter;

    private OverlayPermissionFragment applyFragment;
    private boolean checkNotificationOnResume = false;
    private int position;
    private boolean fromCallResultPage;
    /**
     * URIs that have already had their one retry after a playback error; later errors for the same
     * URI are not retried.
     */
    private Set<Uri> retriedUris = new HashSet<>();

    private void hideVoiceChooseLayout(View view) {
        id_voice_choose_layout.setVisibility(View.GONE);
    }

    /**
     * Stores the choice both in preferences and in app-wide state before asking the presenter to
     * apply the theme; selectVideoVoice does the same with true.
     */
    private void selectSystemVoice(View view) {
        PrefsHelper.putBoolean("mykey_use_video_voice", false);
        ColorCallApplication.setUseVideoVoice(false);
        presenter.applyTheme(MyKeyThemeVideoPreviewActivity.this, MyKeyThemeVideoPreviewActivity.this);
    }

    private void selectVideoVoice(View view) {
        PrefsHelper.putBoolean("mykey_use_video_voice", true);
        ColorCallApplication.setUseVideoVoice(true);
        presenter.applyTheme(MyKeyThemeVideoPreviewActivity.this, MyKeyThemeVideoPreviewActivity.this);
    }


    /**
     * The first rendered video frame clears the view's background to transparent so the video is
     * no longer covered. Returning true marks that info code as handled; any other code returns
     * false.
     */
    private boolean onVideoInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mVideoBgView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            return true;
        }
        return false;
    }

    /**
     * Runs once the player is prepared: it installs the info listener, turns on looping so the
     * preview repeats, and starts playback.
     */
    private void startVideoPlayback(MediaPlayer mp) {
        mp.setOnInfoListener((mediaPlayer, i, i1) -> onVideoInfo(mediaPlayer, i, i1));
        mp.setLooping(true);
        mp.start();
    }

    /**
     * Reloads the same URI once and keeps returning true, so the error counts as handled and the
     * default error dialog is not shown; a URI that fails again is left alone.
     */
    private boolean retryVideoPlayback(Uri uri, MediaPlayer mp, int what, int extra) {
        // Set.add returns false when the URI is already present. On the first error it is added
        // and retried; on the second error the method returns at once.
        if (!retriedUris.add(uri)) {
            return true;
        }
        // MediaPlayer only accepts setDataSource in the idle state, which reset restores.
        // prepareAsync returns immediately, and a failure here is only logged while the error
        // still counts as handled.
        mp.reset();
        try {
            mp.setDataSource(MyKeyThemeVideoPreviewActivity.this, uri);
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Passing false means the forceExit early return in showAdBeforeExit is never taken from this
     * path.
     */
    private void exitWithAd() {
        showAdBeforeExit(false);
    }

    private void onDownloadClicked(View view) {
        presenter.onApplyClicked(MyKeyThemeVideoPreviewActivity.this, this);
    }

    private void onBackClicked(View view) {
        exitWithAd();
    }

    /**
     * The text "Download" resets progress to 0 of 100 and keeps the button clickable, since a tap
     * starts the download; any other text hides the bar.
     */
    @Override
    public void setButtonText(String text, int status) {

        id_button_download_theme.setText(text);
        if ("Download".equals(text)) {
            id_button_download_theme.setClickable(true);
            id_button_download_theme.setBackground(getResources().getDrawable(R.drawable.xml_shape_download_theme_bg));
            id_progressbar.setMax(100);
            id_progressbar.setProgress(0);
        } else {
            id_button_download_theme.setClickable(true);
            id_button_download_theme.setBackground(getResources().getDrawable(R.drawable.xml_shape_download_theme_bg));
            id_progressbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void playAnimation(Animation animation) {

        id_accept_image.startAnimation(animation);
    }

    /**
     * The playing flag becomes forceExit. When it is true and the random draw picks the ad branch,
     * the method returns without finishing or showing an ad.
     */
    @Override
    public void finishWithAd(int position, boolean playing) {

        showAdBeforeExit(playing);
    }

    /**
     * The secure setting lists enabled notification-listener components as one string, and a
     * substring match on the package name decides the result. A null setting yields false.
     */
    public boolean isNotificationListenerEnabled() {
        String pkgName = ColorCallApplication.getInstance().getPackageName();
        final String flat = Settings.Secure.getString(ColorCallApplication.getInstance().getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }

    private AdDialogFragment adDialog;

    /**
     * showRewardDialog always creates a fresh adDialog, so it is non-null here.
     * executePendingTransactions flushes queued fragment work so isAdded reflects the real state
     * before show.
     */
    public void showApplyAd(String adKey) {
        showRewardDialog(adKey);
        getSupportFragmentManager().executePendingTransactions();
        if (!adDialog.isAdded() && !isFinishing()) {
            adDialog.show(getSupportFragmentManager(), AdDialogFragment.class.getName());
        }
    }

    /**
     * Forwards a key returned from another screen to the presenter's download retry. A null
     * presenter is skipped, and any exception thrown by the retry is swallowed.
     */
    public void applyCallKey(int callKey) {
        try {
            if (presenter != null) {
                presenter.retryDownload(callKey);
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Only values strictly between 0 and 100 lock the button, drop its background and show the
     * bar; 0, 100 or anything outside that range restores the button. The text is set in every
     * case, e.g. 100 gives "Downloading  100%" on a clickable button.
     */
    @Override
    public void showProgress(int id) {

        id_progressbar.setProgress(id);
        if (id < 100 && id > 0) {
            id_button_download_theme.setClickable(false);
            id_button_download_theme.setBackgroundColor(Color.TRANSPARENT);
            id_progressbar.setVisibility(View.VISIBLE);
        } else {
            id_button_download_theme.setBackground(getResources().getDrawable(R.drawable.xml_shape_download_theme_bg));
            id_progressbar.setVisibility(View.GONE);
            id_button_download_theme.setClickable(true);
        }
        id_button_download_theme.setText("Downloading  " + id + "%");
    }

    /**
     * Each call re-installs all three click listeners, replacing any set earlier.
     */
    @Override
    public void showVoiceChoice(int position) {
        id_voice_choose_layout.setVisibility(View.VISIBLE);
        id_voice_choose_layout_close.setOnClickListener(view -> {
            hideVoiceChooseLayout(view);
        });
        id_voice_choose_system.setOnClickListener(view -> {
            selectSystemVoice(view);
        });
        id_voice_choose_video.setOnClickListener(view -> {
            selectVideoVoice(view);
        });
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Position -1 means no position was passed, so the sample caller is left as laid out.
        // Otherwise the modulo cycles through the sample arrays, e.g. position 7 with 5 names
        // picks index 2.
        if (this.position != -1) {
            this.id_txt_user_call_name.setText(HeadImageUtils.sampleNames[this.position % HeadImageUtils.sampleNames.length]);

            // The isFinishing checks keep Glide from starting loads for an activity that is
            // already closing.
            if (!this.isFinishing()) {

                Glide.with(this).load(HeadImageUtils.sampleHeadIcons[this.position % HeadImageUtils.sampleHeadIcons.length]).apply(new RequestOptions().placeholder(R.drawable.img_head_sample_01)).into(this.id_image_head_photo);


            }
        }

        if (!this.isFinishing()) {
            GlideUrl glideurl = new GlideUrl(theme.getBigImageUrl(),
                    new LazyHeaders.Builder().build());
            // A custom ViewTarget is used because the image becomes the overlay layout's
            // background rather than an ImageView source. getCurrent picks the drawable's current
            // state.
            Glide.with(this).load(glideurl).into(new ViewTarget<View, Drawable>(id_overlay_bg) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    this.view.setBackground(resource.getCurrent());
                }
            });
        }

        // setRef comes before start so the presenter has its view when it starts.
        presenter.setRef(MyKeyThemeVideoPreviewActivity.this);
        presenter.start(MyKeyThemeVideoPreviewActivity.this);
        id_button_download_theme.setOnClickListener(v -> {
            onDownloadClicked(v);

        });
        id_back_to_main.setOnClickListener(v -> {
            onBackClicked(v);
        });
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        readIntentExtras();

        ColorCallApplication.registerActivity(this);

        // The rate dialog appears when the launch count is a multiple of 3 (including 0) and the
        // "rate" value in "config" is not "yes". For example, count 6 with no stored value shows
        // it, and count 7 does not.
        int count = AppLaunchUtils.getLaunchCount(getApplicationContext());
        String rate = PrefsHelper.getStringFrom(getApplicationContext(), "config", "rate");
        if (count % 3 == 0 && (TextUtils.isEmpty(rate) || !rate.contentEquals("yes"))) {
            new RateDialog(MyKeyThemeVideoPreviewActivity.this).show();
        }


    }

    /**
     * Called from the ad dialog's resume callback. A failed dismiss is ignored, then a full-screen
     * ad for the same key is shown and the activity finishes. An exception from the ad call skips
     * finish.
     */
    private void finishAfterAd(String adKey) {
        try {
            if (adDialog != null) {

                try {
                    adDialog.dismiss();
                } catch (Exception ignored) {


                }
            }
            MyKeyAdController.getInstance(this).showFullAd(adKey);

            finish();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an Intent return before super is called, so the base class never sees
        // them.
        if (data == null) {
            return;
        }
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ignored) {

        }
        if (data == null) {
            return;
        }
        try {
            Log.d("77777", "iiiiiiii");
            // Only request code 999 is handled; other codes are ignored.
            switch (requestCode) {
                case 999:
                    // A missing "flag" extra passes -1 through to applyCallKey.
                    int flag = data.getIntExtra("flag", -1);
                    Log.d("wangba", "themevideopreview activity 得到的flag是：" + flag);

                    applyCallKey(flag);
                    break;
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // The prepared and error listeners are cleared first, so no restart or retry callback runs
        // against this activity after it is destroyed.
        mVideoBgView.setOnPreparedListener(null);
        mVideoBgView.setOnErrorListener(null);
        mVideoBgView.pause();
        super.onDestroy();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through the ad-exit path, which decides itself
        // whether and when to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithAd();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkNotificationOnResume) {
            checkNotificationOnResume = false;
            isNotificationListenerEnabled();

        }
        // The voice badge is shown only for a theme whose voice type is 1; a null theme hides it.
        if (theme != null && theme.getVoiceType() == 1) {
            id_is_has_voice.setVisibility(View.VISIBLE);
        } else {
            id_is_has_voice.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the presenter's view reference that initData set with setRef.
        presenter.clearRef();
    }

    @Override
    protected int getLayoutId() {
        // The fullscreen window flag is set here as a side effect, before the layout id is handed
        // back for inflation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.layout_activity_theme_preview;
    }

    @Override
    public void setLoading(boolean isLoading, int position) {
        // True makes the video view visible and false hides it.
        if (!isLoading) {
            mVideoBgView.setVisibility(View.GONE);
        } else {
            mVideoBgView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void openUri(Uri videoUri, int position) {
        // Each call replaces both listeners. The error lambda captures this URI, which
        // retryVideoPlayback then uses as its retry key.
        mVideoBgView.setVideoURI(videoUri);

        mVideoBgView.setOnPreparedListener(mediaPlayer -> {
            startVideoPlayback(mediaPlayer);
        });
        mVideoBgView.setOnErrorListener((mediaPlayer, what, extra) -> retryVideoPlayback(videoUri, mediaPlayer, what, extra));
    }

    public void readIntentExtras() {

        // A missing theme extra leaves theme null, and a missing position falls back to -1, the
        // value initData treats as no sample caller.
        this.theme = (MaterialInfo) getIntent().getSerializableExtra("mykey_theme");
        this.position = getIntent().getIntExtra("mykey_position", -1);
        String flag = getIntent().getStringExtra("key_download_from_call_reuslt_page");
        // Any non-empty string in this extra counts as coming from the call result page. That
        // marks the app state and puts the item presenter into its downloading state.
        fromCallResultPage = flag != null && flag.length() > 0;
        if (fromCallResultPage) {
            ColorCallApplication.markFromCallResultPage();

        }
        ThemeItemPresenter themeItemPresenter = new ThemeItemPresenter(this, this.theme, this.position, this);
        themeItemPresenter.setDownloading(fromCallResultPage);
        this.presenter = new ThemePreviewPresenter(this, themeItemPresenter);

    }


    /**
     * The apply_ad is tried before the download_ad. If the ready ad passes its show-rate check,
     * the dialog is shown and the method returns, leaving finish to the dialog callback. If the
     * check fails, a full ad is shown and finish follows. For example, a draw of 85 with apply_ad
     * ready and the check false shows the apply_ad full ad, then finishes.
     */
    public void showAdBeforeExit(boolean forceExit) {

        // Roughly 30% of exits try to show an ad first
        double index = Math.random() * 100.0;
        if (index > 70.0) {
            if (forceExit) {
                return;
            }

            if (MyKeyAdController.getInstance(this).isAdReady("apply_ad")) {

                boolean done = AdInitUtils.checkShowRate("mykey_apply_processing_show_rate");
                if (done) {
                    showApplyAd("apply_ad");
                    return;

                } else {
                    MyKeyAdController.getInstance(this).showFullAd("apply_ad");

                }

            } else if (MyKeyAdController.getInstance(this).isAdReady("download_ad")) {
                boolean done = AdInitUtils.checkShowRate("mykey_download_processing_show_rate");
                if (done) {
                    showApplyAd("download_ad");
                    return;
                } else {
                    MyKeyAdController.getInstance(this).showFullAd("download_ad");
                }
            }
        }
        finish();

    }

    /**
     * A new fragment is built on each call and shown only while the activity is not finishing.
     */
    public void showApplyFragment() {
        this.applyFragment = new OverlayPermissionFragment();
        this.getFragmentManager().executePendingTransactions();
        if (!this.applyFragment.isAdded()) {
            if (!this.isFinishing()) {
                this.applyFragment.show(this.getSupportFragmentManager(), OverlayPermissionFragment.class.getName());
            }

        }
    }

    @Override
    public void showPermissionDialog(int position) {
        showApplyFragment();
        // Records that the apply-permission dialog was shown for this theme.
        PrefsHelper.putBoolean("mykey_apply_theme", true);

    }

    /**
     * Only builds the dialog and its resume callback; showApplyAd is what actually shows it.
     */
    public void showRewardDialog(String adKey) {
        adDialog = new AdDialogFragment();
        adDialog.setOnResumeCallback(() -> {
            finishAfterAd(adKey);
        });

    }
}
