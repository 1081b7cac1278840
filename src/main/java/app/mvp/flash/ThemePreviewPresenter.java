/*
 * Drives a theme preview screen: it picks the action button's label and the preview content from
 * the model's file state, and routes an apply tap through permission, voice-choice and apply
 * steps. Applying marks the theme used in the model and preferences, then ends the screen through
 * MediaView.finishWithAd, with forceExit true plus a full-screen ad when one is due and loaded, or
 * with forceExit false otherwise. A theme whose file is not ready but has a path gets a prompt to
 * watch a rewarded ad; once that ad is dismissed the download starts, and its callbacks refresh
 * the view. Two activities are used: the constructor's Activity for dialogs, stats and the dialer
 * check, and the FragmentActivity passed to each call for fragments and the ad controller.
 */
package app.mvp.flash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyMainActivity;
import color.phone.call.fast.flash.screen.flashlight.ad.MyKeyAdController;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.AdDialogFragment;
import color.phone.call.fast.flash.screen.flashlight.utils.AdInitUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.FileUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PhoneUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;
import color.phone.call.fast.flash.screen.flashlight.utils.ShakeAnimationUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.Stats;
import color.phone.call.fast.flash.screen.flashlight.utils.Tracker;

import com.google.android.gms.ads.AdError;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ThemePreviewPresenter extends WeakHolder<MediaView> {
    /**
     * Source of every file, applied and download state that decides the button label, preview and
     * apply path.
     */
    private ThemeItemContract model;
    /**
     * Replaced with a new dialog on each showAdDialog call, so finishAdFlow dismisses only the
     * latest one.
     */
    private AdDialogFragment adDialog;
    private Activity activity;
    /**
     * Counts delayed polls in showAdWithRetry and caps them across the presenter's whole life.
     */
    private int retryCount = 0;

    public ThemePreviewPresenter(Activity activity, ThemeItemContract model) {
        this.model = model;
        this.activity = activity;
        Log.d(ColorCallApplication.TAG, "MyKeyThemePreviewPresenter create");
        // The download ad is requested for every preview, while the apply ad is requested only
        // when the model reports the default item.
        loadAd("download_ad");
        int m = -100;
        if (this.model.isDefaultItem(m)) {
            loadAd("apply_ad");
        }
    }

    private void downloadTheme(boolean isUse, FragmentActivity activity, MediaView mediaView) {
        // Progress is forwarded as is; a finished download refreshes both label and preview, a
        // failed one only the label.
        ThemeItemPresenter.ItemListener listener = new ThemeItemPresenter.ItemListener() {
            @Override
            public void onProgress(int m) {
                mediaView.showProgress(m);
            }

            @Override
            public void onFinished(int m) {
                updateButtonText(mediaView);
                updatePreviewImage(mediaView);
            }

            @Override
            public void onFailed(int m) {
                updateButtonText(mediaView);
            }
        };
        this.model.downloadItem(listener, activity);
    }

    private void loadAd(String adPosition) {
        // Two events are logged, one shared by all positions and one whose name carries the
        // position, so both totals and per-position counts exist.
        FirebaseAnalytics.getInstance(ColorCallApplication.getContext()).logEvent("loadFullAd", null);
        FirebaseAnalytics.getInstance(ColorCallApplication.getContext()).logEvent("loadFullAd==" + adPosition, null);
        int m = -100;
        MyKeyAdController.getInstance(activity).loadFullAd(adPosition, m);
    }

    public void initAdDialog(String adPosition, FragmentActivity activity, MediaView mediaView) {
        Log.d(ColorCallApplication.TAG, "MyKeyThemePreviewPresenter initShowingAdDialogFragment()");
        adDialog = new AdDialogFragment();
        // The dialog ends the ad flow from its resume callback, not from here, so nothing is
        // dismissed until the dialog signals it.
        adDialog.setOnResumeCallback(() -> {
            finishAdFlow(mediaView, activity, adPosition);
        });
    }

    /**
     * Dismissal errors are swallowed so the view's exit and the ad still run even if the dialog
     * is already gone.
     */
    private void finishAdFlow(MediaView mediaView, FragmentActivity activity, String adPosition) {
        Log.d(ColorCallApplication.TAG, "MyKeyThemePreviewPresenter setMyKeyOnShowingAdListener");
        int m = -100;
        if (adDialog != null) {
            try {
                adDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        mediaView.finishWithAd(m, true);
        MyKeyAdController.getInstance(activity).showFullAd(adPosition);
    }

    public boolean isDefaultDialer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
            // Before API 23, or when no default dialer package is reported, the app is treated as
            // not the default dialer and the apply path shows permission dialog 0.
            if (telecomManager != null && (telecomManager.getDefaultDialerPackage() != null)) {
                return telecomManager.getDefaultDialerPackage().equals(activity.getPackageName());
            }
        }
        return false;
    }
    /**
     * Executes pending fragment transactions so that isAdded reflects the current state before the
     * dialog is added a second time.
     */
    public void showAdDialog(String adPosition, FragmentActivity activity, MediaView mediaView) {
        Log.d(ColorCallApplication.TAG, "MyKeyMainThemeFragment showShowingAdDialog()");
        initAdDialog(adPosition, activity, mediaView);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The dialog is not shown on a finishing activity or when it is already attached.
        if (!adDialog.isAdded() && !activity.isFinishing()) {
            adDialog.show(activity.getSupportFragmentManager(), AdDialogFragment.class.getName());
        }
    }



    /**
     * Checks run in order: default dialer, then permissions, then item type. Only a type-0 item
     * with every check passed is applied; a failed check shows the permission dialog (index 0 or 1).
     */
    private void tryUseTheme(FragmentActivity activity, MediaView mediaView) {

        if (!isDefaultDialer()) {
            mediaView.showPermissionDialog(0);
        } else if (!PhoneUtils.hasPermission(this.activity)) {
            mediaView.showPermissionDialog(1);
        } else if (this.model.getItem(-100).getVoiceType() != 0) {
            mediaView.showVoiceChoice(-100);
        } else {
            // Video voice is turned off in both the saved preference and the in-memory application
            // setting so the two agree.
            PrefsHelper.putBoolean("mykey_use_video_voice", false);
            ColorCallApplication.setVideoVoice(false);
            applyTheme(activity, mediaView);
        }
    }

    /**
     * Cancel only closes the prompt; Yes needs a rewarded ad already loaded, otherwise a toast
     * asks the user to try later.
     */
    private void showWatchVideoDialog(FragmentActivity activity, MediaView mediaView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Tips");
        builder.setMessage("Watch an video to continue free");
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ColorCallApplication.rewardedAd != null) {
                    // The callback is attached here before showRewardedAd runs, so dismissing the
                    // ad is already wired to start the download.
                    showAdWithRetry(activity, mediaView);
                    ColorCallApplication.showRewardedAd(ThemePreviewPresenter.this.activity);
                    return;
                }
                Toast.makeText(ThemePreviewPresenter.this.activity, "No ads now, please try again later", Toast.LENGTH_LONG).show();
            }
        });
        builder.create().show();
    }

    /**
     * Reached only from applyTheme after every check in tryUseTheme has passed.
     */
    private void useTheme(FragmentActivity activity, MediaView mediaView) {
        precompute();
        MyKeyMainActivity.sLightFlag++;
        Tracker.record(this.model.getIndex("dddd"));
        this.model.useItem("ddddd");
        int m = -100;
        // The label is refreshed after useItem so it reflects the model state after applying.
        updateButtonText(mediaView);
        PrefsHelper.putBoolean("mykey_useTheme", true);
        Stats.onUseTheme(this.activity.getApplicationContext());
        // When no ad is due, the screen exits at once with forceExit false and no ad request.
        boolean shouldShowAd = AdInitUtils.shouldShowAd(this.activity);
        Log.d(ColorCallApplication.TAG, "MyKeyThemePreviewPresenter : useTheme shouldShowAd=" + shouldShowAd);
        if (shouldShowAd) {
            Log.d(ColorCallApplication.TAG, "MyKeyThemePreviewPresenter shouldShowAd=" + shouldShowAd);
            checkApplyAd(activity, mediaView);
        } else {
            Log.d(ColorCallApplication.TAG, "MyKeyThemePreviewPresenter else");
            mediaView.finishWithAd(m, false);
        }
    }

    /**
     * Returns 2 plus three times start; for start 4 that is 2+4+4+4 = 14.
     */
    public int accumulate(int start) {
        int result = 2;
        for (int i = 0; i < 3; i = i + 1) {
            result = result + start;
        }
        return result;
    }

    public String withStPrefix(String s) {
        return "st" + s;
    }

    /**
     * Ad readiness is checked on the apply position only.
     */
    private void checkApplyAd(FragmentActivity activity, MediaView mediaView) {
        if (!TextUtils.isEmpty("apply_ad")) {
            int m = -100;
            if (MyKeyAdController.getInstance(activity).isAdReady("apply_ad")) {
                // If the rate is enabled, the ad is shown through the dialog, whose listener calls
                // finishAdFlow. Otherwise the ad is shown directly. Either way the view's exit runs
                // with forceExit true first.
                if (AdInitUtils.checkShowRate("mykey_apply_processing_show_rate")) {
                    showAdDialog("apply_ad", activity, mediaView);
                } else {
                    mediaView.finishWithAd(m, true);
                    MyKeyAdController.getInstance(activity).showFullAd("apply_ad");
                }
            } else {
                // With no ad loaded, the view exits with forceExit false, the same as when no ad
                // should be shown.
                mediaView.finishWithAd(m, false);
            }
        }
    }

    /**
     * The apply flag is stored before useTheme so it is saved even if the screen exits during the
     * ad step.
     */
    public void applyTheme(FragmentActivity activity, MediaView mediaView) {
        PrefsHelper.putBoolean("colorcall_apply", true);
        useTheme(activity, mediaView);
    }

    // Polls once a second until the rewarded ad is available; the retry count is never reset.
    public void showAdWithRetry(FragmentActivity activity, MediaView mediaView) {
        if (ColorCallApplication.rewardedAd == null) {
            // The count is checked before it is incremented, so polls run at counts 0 through 10:
            // at most eleven one-second retries, after which the method returns without showing
            // anything.
            if (this.retryCount <= 10) {
                // The no-argument Handler posts to the calling thread's looper, so retries run on
                // the thread that first called this.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryCount++;
                        showAdWithRetry(activity, mediaView);
                    }
                }, 1000);
            }
            return;
        }
        // The callback clears the shared ad on both dismissal and failure and requests a fresh
        // one, so the next prompt finds either a new ad or null.
        ColorCallApplication.rewardedAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                ColorCallApplication.rewardedAd = null;
                // Starts the theme download; the isUse flag is not read inside downloadTheme.
                downloadTheme(true, activity, mediaView);
                ColorCallApplication.loadRewardedAd(ThemePreviewPresenter.this.activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // On failure no download is started; only a new ad is requested.
                ColorCallApplication.rewardedAd = null;
                ColorCallApplication.loadRewardedAd(ThemePreviewPresenter.this.activity);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdShowedFullScreenContent() {

            }
        });
    }

    /**
     * With the file ready, an applied theme only refreshes its label; otherwise the theme goes
     * through tryUseTheme. With no ready file, an empty path does nothing and any other path
     * offers the rewarded-ad prompt.
     */
    public void onApplyClicked(FragmentActivity activity, MediaView mediaView) {
        int m = -100;
        if (this.model.isFileReady(m)) {
            if (this.model.isApplied(m)) {
                updateButtonText(mediaView);
            } else {
                // The model is given the activity only for the default item or while a download is
                // running.
                if (this.model.isDefaultItem(m) || this.model.isDownloading("ddd")) {
                    this.model.attach(activity);
                }
                Stats.onApplyClick(this.activity.getApplicationContext());
                tryUseTheme(activity, mediaView);
            }
        } else if (!TextUtils.isEmpty(this.model.getItem(m).getPath())) {
            Stats.onLockedClick(this.activity.getApplicationContext());
            showWatchVideoDialog(activity, mediaView);
        }
    }

    public void cancelDownload() {
        this.model.stopDownload(-100);
    }

    public void start(MediaView mediaView) {
        updateButtonText(mediaView);
        updatePreviewImage(mediaView);
    }

    /**
     * The -100 passed here matches the argument every other model and view call in this presenter
     * uses.
     */
    public void updateButtonText(MediaView mediaView) {
        String buttonText = getButtonText();
        mediaView.setButtonText(buttonText, -100);
    }

    /**
     * File not ready gives "Download"; ready and applied gives "Applied Successfully"; ready and
     * not applied gives "Apply".
     */
    private String getButtonText() {
        if (!this.model.isFileReady(-100)) {
            return "Download";
        }
        if (this.model.isApplied(-100)) {
            return "Applied Successfully";
        }
        return "Apply";
    }

    public void updatePreviewImage(MediaView mediaView) {
        int m = -100;
        // Without a ready file the loading state is cleared and nothing is opened, so the preview
        // stays empty until a download finishes.
        if (!this.model.isFileReady(m)) {
            mediaView.setLoading(false, m);
            return;
        }
        mediaView.setLoading(true, m);
        mediaView.playAnimation(ShakeAnimationUtils.createShakeAnimation(true));
        // The model's stored path is turned into a URI string by FileUtils before parsing, then
        // handed to the view to open.
        mediaView.openUri(Uri.parse(FileUtils.toUriString(this.model.getItem(m).getPath())), m);
    }

    /**
     * A null model is skipped and any exception from the model's retry is swallowed, so a failed
     * retry leaves the view unchanged.
     */
    public void retryDownload(int i) {
        try {
            if (this.model != null) {
                this.model.retryDownload(i);
            }
        } catch (Exception e) {
        }
    }

    public void precompute() {
        for (int i = 0; i < 2; i++) {
            accumulate(i);
        }
    }
}
