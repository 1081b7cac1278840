/*
 * Checks the rules the main screen keeps across launches: when the rating prompt appears and what
 * each of its buttons stores, how the in-call record is compared with the date, and how the
 * current video path is set. Each test starts from cleared settings, and every launch goes through
 * dial, which opens the main screen straight from a dial intent and runs its posted work. The
 * rating state is read from and written to the "config" preferences file, so a test can move the
 * last prompt day into the past and make the next resume prompt again.
 */
package color.phone.call.fast.flash.screen.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.rate.dialog.RateDialog;
import app.rate.dialog.RateStartDialog;

import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyMainActivity;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.AppLaunchUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.AssetUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.ClickAdUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The core rules, with the main screen opened by the dialer intent (no splash runs here). */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Before
    public void freshInstall() {
        // The launch count and the rating state live in stored settings, so each test needs them
        // cleared to start at zero.
        TestHost.freshInstall();
    }

    @Test
    public void ratePromptFromTheSecondLaunchOncePerDayUntilRated() {
        // The first launch shows no prompt; the second, with the launch count at 2, does.
        dial();
        assertNull(ShadowDialog.getLatestDialog());
        ActivityController<MyKeyMainActivity> main = dial();
        assertEquals(2, AppLaunchUtils.getLaunchCount(main.get()));
        Dialog rate = showing(RateDialog.class);
        rate.findViewById(R.id.rate_close).performClick();
        assertFalse(rate.isShowing());
        // Closing stores today's day in yyyyMMdd form, and that blocks any further prompt on the
        // same day.
        assertEquals(today(), config("rate_time"));
        main.pause().resume();
        // The latest dialog is still the one just closed, so the resume created no new prompt.
        assertSame(rate, ShadowDialog.getLatestDialog());

        // Moving the stored day into the past lets the next resume prompt again.
        putConfig("rate_time", "20000101");
        main.pause().resume();
        showing(RateDialog.class).findViewById(R.id.dislike).performClick();
        // Dislike stores "yes" as well, so no later resume prompts, whatever the day.
        assertEquals("yes", config("rate"));
        main.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateButtonsStoreWhatTheySay() {
        dial();
        ActivityController<MyKeyMainActivity> main = dial();
        // Like stores nothing on its own and leads to the second dialog.
        showing(RateDialog.class).findViewById(R.id.like).performClick();
        assertNull(config("rate"));
        assertNull(config("rate_time"));
        // Later on the second dialog stores today, just as closing does, and leaves "rate" unset.
        showing(RateStartDialog.class).findViewById(R.id.later).performClick();
        assertEquals(today(), config("rate_time"));

        promptAgain(main).findViewById(R.id.rate_close).performClick();
        assertEquals(today(), config("rate_time"));
        assertNull(config("rate"));
        Dialog start = promptAgain(main);
        // Rate now stores "yes", closes the dialog and opens the store page for this package.
        start.findViewById(R.id.ratenow).performClick();
        assertFalse(start.isShowing());
        assertEquals("yes", config("rate"));
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + main.get().getPackageName()), store.getData());
    }

    @Test
    public void clickRecordCompareDatesCurrentVideoAndLaunchCount() {
        // Five year digits: this is the form the app stores for the in-call and click days, so the
        // strings must match it exactly.
        String today = new SimpleDateFormat("yyyyy-MM-dd").format(new Date());
        PrefsHelper.putBoolean("mykey_inCall", true);
        PrefsHelper.putString("mykey_inCallTime", today);
        // With the in-call day equal to today, the flag survives the launch and the click day is
        // stamped with today.
        dial();
        assertTrue(PrefsHelper.getBoolean("mykey_inCall"));
        assertEquals(today, PrefsHelper.getString("mykey_clickAppTime"));
        // With an in-call day in the past, the next launch clears the flag.
        PrefsHelper.putString("mykey_inCallTime", "02001-12-31");
        dial();
        assertFalse(PrefsHelper.getBoolean("mykey_inCall"));
        assertEquals(2, AppLaunchUtils.getLaunchCount(RuntimeEnvironment.getApplication()));

        // True only when the first date is strictly later, including across a year boundary; an
        // equal date, an earlier date or an unparsable second value gives false.
        assertTrue(ClickAdUtils.compareDates("02024-01-06", "02024-01-05"));
        assertTrue(ClickAdUtils.compareDates("02024-01-01", "02023-12-31"));
        assertFalse(ClickAdUtils.compareDates("02024-01-05", "02024-01-05"));
        assertFalse(ClickAdUtils.compareDates("02024-01-05", "02024-01-06"));
        assertFalse(ClickAdUtils.compareDates("02024-01-05", "not a date"));

        // No video is set on a fresh install, so an empty string comes back.
        assertEquals("", ColorCallApplication.getCurrentVideo());
        String url = "http://127.0.0.1:9/videos/theme_09.mp4";
        // Setting a URL stores the local save path that AssetUtils derives from it, and the theme
        // and video getters return that same path.
        ColorCallApplication.setCurrentVideo(url);
        assertEquals(AssetUtils.getSavePath(url), ColorCallApplication.getCurrentVideo());
        assertEquals(AssetUtils.getSavePath(url), ColorCallApplication.getCurrentThemePath());
        assertEquals(AssetUtils.getSavePath(url), ColorCallApplication.getVideoPath());
    }

    private static ActivityController<MyKeyMainActivity> dial() {
        // setup runs create, start and resume in order; the idle then runs work that was posted to
        // the looper, such as the prompt.
        ActivityController<MyKeyMainActivity> main = Robolectric.buildActivity(MyKeyMainActivity.class, new Intent(Intent.ACTION_DIAL)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A day later the main screen prompts again; like opens the second dialog. */
    private static Dialog promptAgain(ActivityController<MyKeyMainActivity> main) {
        // A past day in place of the stored prompt day makes the resume show the first dialog
        // again.
        putConfig("rate_time", "20000101");
        main.pause().resume();
        showing(RateDialog.class).findViewById(R.id.like).performClick();
        return showing(RateStartDialog.class);
    }

    private static Dialog showing(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the most recent dialog is of the given type and is on screen.
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
        return dialog;
    }

    private static String today() {
        // The same day format the app writes to rate_time, so the two can be compared as strings.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String config(String key) {
        // Returns null when the key has never been written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString(key, null);
    }

    private static void putConfig(String key, String value) {
        // commit writes at once, so the very next resume already reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString(key, value).commit();
    }
}
