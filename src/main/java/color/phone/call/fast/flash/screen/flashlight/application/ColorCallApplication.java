/*
 * Process-wide entry point and holder of shared static state: the application instance handed out
 * as a context, the current theme path kept in preferences, a video-voice flag, a from-call-result
 * flag and a rewarded ad. On creation it records itself, copies the bundled sample files from
 * assets into ThemePaths.BASE_DIR, and starts the app-open ad manager. The current theme is stored
 * as a local save path derived from its URL, and getCurrentVideo, getCurrentThemePath and
 * getVideoPath all read that same preference.
 */
package color.phone.call.fast.flash.screen.flashlight.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import color.phone.call.fast.flash.screen.flashlight.ad.AppOpenManager;
import color.phone.call.fast.flash.screen.flashlight.utils.AssetUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;
import color.phone.call.fast.flash.screen.flashlight.utils.ThemePaths;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ColorCallApplication extends Application {
    public static final String TAG = "ColorCall";
    public static final String LOG_TAG = "ColorCallLog";
    public static final String AD_TAG = "ColorCallAd";

    private static final String KEY_CURRENT_VIDEO = "mykey_current_video";
    /**
     * Asset names that copySamples writes under BASE_DIR with the same file names, so getSavePath
     * turns a URL ending in one of these names into the copied file's path.
     */
    private static final String[] SAMPLES = {"video_sample_001.mp4", "video_sample_002.mp4", "image_sample_001", "image_sample_002"};

    /**
     * Set at the start of onCreate and returned by all three context getters; it is null until the
     * application has been created.
     */
    private static ColorCallApplication instance;
    private static Activity currentActivity;
    private static boolean useVideoVoice;
    private static boolean fromCallResultPage;

    /**
     * Relative material URLs resolve against this; the splash sets the same value, which is kept
     * here too for a main screen opened without the splash (the dialer intent).
     */
    public static String materialBaseUrl = "https://cdn.example/material/colorcall/";
    public static RewardedAd rewardedAd;

    @Override
    public void onCreate() {
        // Set first: PrefsHelper and ThemePaths read the context when their classes load.
        instance = this;
        super.onCreate();
        copySamples();
        new AppOpenManager(this);
    }

    private void copySamples() {
        new File(ThemePaths.BASE_DIR).mkdirs();
        for (String name : SAMPLES) {
            File target = new File(ThemePaths.BASE_DIR + "/" + name);
            // An existing file is kept, so each sample is copied once, and a file deleted from the
            // folder is copied again on the next start.
            if (target.exists()) {
                continue;
            }
            try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } catch (IOException e) {
                Log.e(TAG, "ColorCallApplication copy sample failed: " + name, e);
                // A partly written file would pass the exists check on later starts and never be
                // copied again, so it is removed to allow a retry.
                target.delete();
            }
        }
    }

    public static ColorCallApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static void setCurrentVideo(String url) {
        // Stores the local path rather than the URL: a URL ending in /clip.mp4 is stored as
        // BASE_DIR/clip.mp4, and an empty URL stores an empty string.
        PrefsHelper.putString(KEY_CURRENT_VIDEO, AssetUtils.getSavePath(url));
    }

    public static String getCurrentVideo() {
        return PrefsHelper.getStringOr(KEY_CURRENT_VIDEO, "");
    }

    public static String getCurrentThemePath() {
        return getCurrentVideo();
    }

    public static String getVideoPath() {
        return getCurrentVideo();
    }

    public static void setVideoVoice(boolean enabled) {
        useVideoVoice = enabled;
    }

    public static void setUseVideoVoice(boolean enabled) {
        useVideoVoice = enabled;
    }

    public static void markFromCallResultPage() {
        fromCallResultPage = true;
    }

    public static void registerActivity(Activity activity) {
        currentActivity = activity;
        // A load starts only when no ad is held, and the held ad is replaced only when a later
        // load succeeds.
        if (rewardedAd == null) {
            loadRewardedAd(activity);
        }
    }

    public static void loadRewardedAd(Activity activity) {
        RewardedAd.load(activity, "ca-app-pub-0000000000000000/0000000005", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                Log.d(AD_TAG, "ColorCallApplication rewarded ad loaded");
                rewardedAd = ad;
            }
        });
    }

    public static void showRewardedAd(Activity activity) {
        // With no ad loaded yet, nothing is shown and the call simply returns.
        if (rewardedAd != null) {
            rewardedAd.show(activity);
        }
    }
}
