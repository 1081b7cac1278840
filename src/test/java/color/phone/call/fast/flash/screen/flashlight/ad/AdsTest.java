/*
 * Robolectric tests drive the app's ads from the splash screen through the main and theme preview
 * screens. They check which ads MyKeyAdController and AdHelper report as ready, when the
 * processing dialog appears, the showing-ads screen's result, the rewarded ad's reload, the rate
 * checks, and InterstitialAdQueue's timeout. The static helpers are shared with ClickAdTest: they
 * set Remote Config defaults, boot to the main screen, advance the paused main looper, pop started
 * intents and tap views. Because remote() may be called again mid-test and the next tap follows
 * the new values, rates are read when a tap happens, not once at start.
 */
package color.phone.call.fast.flash.screen.flashlight.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.TestHost;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyMainActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyShowingAdsActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyThemeVideoPreviewActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyStartActivity;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.AdInitUtils;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Ads from the app's start. MyKeyAdController, AdHelper and the rewarded ad are process-wide, so these
 * tests hold whichever of them ran first; the click ad's transparent screen is in ClickAdTest and the
 * app-open ad in AppOpenTest, each in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Arguments alternate key, value: remote("a", "0", "b", "100") yields {a=0, b=100}. An odd
     * count throws on pairs[i + 1], and no arguments sets an empty map. Values go in as defaults,
     * not as fetched values.
     */
    static void remote(String... pairs) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    /** Splash to main screen, the material server pointed at a closed loopback port. */
    static ActivityController<MyKeyMainActivity> start() {
        TestHost.boot();
        MyKeyStartActivity splash = TestHost.launch().get();
        // Set after the splash is launched but before follow() builds the main screen, so the main
        // screen's material requests go to a port on which nothing listens.
        ColorCallApplication.materialBaseUrl = "http://127.0.0.1:1/";
        return TestHost.follow(splash, MyKeyMainActivity.class);
    }

    static void idleFor(long ms) {
        // Moves the looper clock forward by ms and runs every task due by then; delayed work such
        // as the 2000 ms dialog only fires this way. With 0, only tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent nextStarted() {
        // Removes and returns the next recorded start, or null when none is left; callers
        // dereference it without a check.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void click(View view, int id) {
        view.findViewById(id).performClick();
        // Idling after the click lets work the click handler posted run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    /** A tap on a grid item of the themes page. */
    static void tapTheme(Activity main, int position) {
        // position indexes the RecyclerView's attached children, not adapter items, so it must be
        // on screen.
        click(((ViewGroup) main.findViewById(R.id.id_main_recyclerView)).getChildAt(position), R.id.id_relative_video);
    }

    @Test
    public void mainScreenResumeLoadsClickAd() {
        // Empty defaults; the assertions show the click ad is ready once the main screen has
        // resumed. The unknown id must not be ready, and loading and showing it must return
        // without throwing.
        remote();
        MyKeyAdController ads = MyKeyAdController.getInstance(start().get());
        assertTrue(ads.isAdReady("click_ad"));
        assertFalse(ads.isAdReady("no_such_ad"));
        ads.loadFullAd("no_such_ad", -100);
        ads.showFullAd("no_such_ad");
    }

    @Test
    public void applyingThemeTakesDialogOrDirectPathByApplyRate() {
        // Click rate 0 lets the tap open the preview with no click-ad dialog; apply rate 100
        // forces the dialog path on apply.
        remote("mykey_click_processing_show_rate", "0", "mykey_apply_processing_show_rate", "100");
        MyKeyMainActivity main = start().get();
        Context app = RuntimeEnvironment.getApplication();
        // The apply step below runs with this app as the default dialer and with both permissions
        // granted.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.READ_PHONE_STATE);
        MyKeyAdController ads = MyKeyAdController.getInstance(main);

        tapTheme(main, 0);
        MyKeyThemeVideoPreviewActivity preview = openPreview();
        assertTrue(ads.isAdReady("apply_ad"));
        // Counting first lets the check below see exactly one new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(preview, R.id.id_button_download_theme);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The ad is still ready while the dialog shows; only after the 2000 ms advance does the
        // dialog close and the ad get used up.
        assertTrue(ads.isAdReady("apply_ad"));
        idleFor(2000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ads.isAdReady("apply_ad"));

        // With apply rate 0, applying takes the direct path: no dialog is added, yet the ad is
        // used at once.
        remote("mykey_click_processing_show_rate", "0", "mykey_apply_processing_show_rate", "0");
        tapTheme(main, 1);
        preview = openPreview();
        assertTrue(ads.isAdReady("apply_ad"));
        dialogs = ShadowDialog.getShownDialogs().size();
        click(preview, R.id.id_button_download_theme);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(ads.isAdReady("apply_ad"));
    }

    private static MyKeyThemeVideoPreviewActivity openPreview() {
        Intent intent;
        // Skips intents for other screens until the preview's; if the queue runs dry, intent is
        // null and this throws.
        do {
            intent = nextStarted();
        } while (!MyKeyThemeVideoPreviewActivity.class.getName().equals(intent.getComponent().getClassName()));
        // setup() runs create, start and resume; the idle afterwards runs what those posted, such
        // as the apply ad load.
        MyKeyThemeVideoPreviewActivity preview = Robolectric.buildActivity(MyKeyThemeVideoPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return preview;
    }

    @Test
    public void showingAdsActivityReturnsCallKeyAfterDelay() throws Exception {
        TestHost.boot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyKeyShowingAdsActivity.class).putExtra("callKey", 7);
        MyKeyShowingAdsActivity activity = Robolectric.buildActivity(MyKeyShowingAdsActivity.class, intent).setup().get();
        ImageView gif = activity.findViewById(R.id.img_ad_gif);
        // The GIF is decoded off the main thread, so the test waits for it before timing the
        // finish.
        TestHost.awaitMain(() -> gif.getDrawable() instanceof GifDrawable);
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        // The result comes between 1000 and 1600 ms: at 1000 the screen is still open, and by 1600
        // it has finished.
        idleFor(1000);
        assertFalse(activity.isFinishing());
        idleFor(600);
        assertTrue(activity.isFinishing());
        // The callKey extra 7 comes back as "flag" with result code 999.
        assertEquals(999, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("flag", -1));
    }

    @Test
    public void rewardedAdLoadedForPreviewAndReloadedAfterShow() {
        remote("mykey_show_ad", "false");
        MyKeyMainActivity main = start().get();
        tapTheme(main, 2);
        MyKeyThemeVideoPreviewActivity preview = openPreview();
        // Held so the test can check the identity after showing.
        RewardedAd first = ColorCallApplication.rewardedAd;
        assertNotNull(first);
        click(preview, R.id.id_button_download_theme);
        // The positive button of the dialog that the apply button raised; after it, a different
        // RewardedAd instance is stored, so the ad was loaded again after it was shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ColorCallApplication.rewardedAd);
        assertNotSame(first, ColorCallApplication.rewardedAd);
    }

    @Test
    public void checkRateBoundsAndRemoteDefaults() {
        int thirty = 0;
        // checkRate(100, "0") must never pass and checkRate(100, "100") must always pass.
        // checkRate(10, "3") hits about 3 in 10, so 1000 tries should land between 200 and 400.
        for (int i = 0; i < 1000; i++) {
            assertFalse(AdInitUtils.checkRate(100, "0"));
            assertTrue(AdInitUtils.checkRate(100, "100"));
            if (AdInitUtils.checkRate(10, "3")) {
                thirty++;
            }
        }
        assertTrue(thirty > 200 && thirty < 400);
        // With no defaults, ads are on and the click rate check passes.
        remote();
        assertTrue(AdInitUtils.shouldShowAd(RuntimeEnvironment.getApplication()));
        assertTrue(AdInitUtils.checkShowRate("mykey_click_processing_show_rate"));
        // "false" turns ads off. The unparsable "x" still passes checkShowRate, while "0" fails
        // it.
        remote("mykey_show_ad", "false", "mykey_click_processing_show_rate", "x", "mykey_apply_processing_show_rate", "0");
        assertFalse(AdInitUtils.shouldShowAd(RuntimeEnvironment.getApplication()));
        assertTrue(AdInitUtils.checkShowRate("mykey_click_processing_show_rate"));
        assertFalse(AdInitUtils.checkShowRate("mykey_apply_processing_show_rate"));
    }

    @Test
    public void queueDoesNotRequestAgainWhileLoadingOrLoaded() {
        TestHost.boot();
        // A bare Activity is enough to get the helper; the idle runs the work its creation posted.
        AdHelper helper = AdHelper.getInstance(Robolectric.buildActivity(Activity.class).create().get());
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        assertFalse(helper.isAdLoaded("no_such_ad"));
        // Showing an id that has no queue must be a no-op.
        helper.showInterstitialAd("no_such_ad");
        helper.loadInterstitialAd("download_ad", -100);
        looper.idle();
        assertTrue(helper.isAdLoaded("download_ad"));
        // A load while already loaded keeps the loaded ad.
        helper.loadInterstitialAd("download_ad", -100);
        assertTrue(helper.isAdLoaded("download_ad"));

        helper.showInterstitialAd("download_ad");
        assertFalse(helper.isAdLoaded("download_ad"));
        // Two loads back to back: a single runOneTask loads the ad, and the looper is then idle,
        // so the second call queued no further request.
        helper.loadInterstitialAd("download_ad", -100);
        helper.loadInterstitialAd("download_ad", -100);
        looper.runOneTask();
        assertTrue(helper.isAdLoaded("download_ad"));
        assertTrue(looper.isIdle());
    }

    @Test
    public void timeoutAfterLoadChangesNothing() throws Exception {
        TestHost.boot();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        InterstitialAdQueue queue = new InterstitialAdQueue("click_ad", "ca-app-pub-0000000000000000/0000000001", activity);
        // initLevelData must come before loadAd; loading is true synchronously and becomes loaded
        // only after the idle.
        queue.initLevelData(false, -100);
        queue.loadAd(-100, "click_ad");
        assertTrue(queue.isLoading());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(queue.isLoaded());
        // timeoutHandler is declared on AbstractInterstitialAd, and getDeclaredField only sees a
        // class's own fields, so the declaring class is passed, not the runtime type.
        Handler timeout = (Handler) field(AbstractInterstitialAd.class, field(InterstitialAdQueue.class, queue, "admobPartAd"), "timeoutHandler");
        // Fires the timeout message by hand after the load completed; the queue must stay loaded
        // and not go back to loading.
        timeout.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(queue.isLoaded());
        assertFalse(queue.isLoading());
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        // Reads private fields; type must be the class that declares name, or NoSuchFieldException
        // is thrown.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
