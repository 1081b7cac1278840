/*
 * One test checks the click ad's path after a main screen has been closed and garbage-collected,
 * so MyKeyAdController works off the second main screen. With rate 100, a theme tap shows a dialog
 * for 2 s, then starts the preview and the transparent ad screen and uses up the click ad. Back
 * does not close that screen; it finishes on its own, and resuming main loads the click ad again.
 * With rate 0, the same tap skips the dialog.
 */
package color.phone.call.fast.flash.screen.flashlight.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import color.phone.call.fast.flash.screen.flashlight.TestHost;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyMainActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyThemeVideoPreviewActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyTransparentActivity;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A tap on a theme with the click ad ready, after a first main screen is closed. Its own class, so
 * that screen is the first that MyKeyAdController is handed in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ClickAdTest {

    @Test
    public void tapOnThemeShowsDialogThenPreviewAndInterstitial() throws Exception {
        // Rate 100 forces the dialog on the first tap.
        AdsTest.remote("mykey_click_processing_show_rate", "100", "ad_transparent_activity_seconds", "1000");
        ActivityController<MyKeyMainActivity> main = AdsTest.start();
        // A weak reference, so the check below can tell whether anything still holds the first
        // screen.
        WeakReference<MyKeyMainActivity> closed = new WeakReference<>(main.get());
        main.pause().stop().destroy();
        main = TestHost.follow(TestHost.launch().get(), MyKeyMainActivity.class);
        // Up to 20 rounds of GC, 50 ms of real time and 50 ms of looper time, about 1 s in all;
        // advancing the looper lets posted tasks that hold the activity run and drop it.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
            AdsTest.idleFor(50);
        }
        // The first screen must be gone; otherwise the controller could still be holding it.
        assertNull(closed.get());
        MyKeyAdController ads = MyKeyAdController.getInstance(main.get());
        assertTrue(ads.isAdReady("click_ad"));

        AdsTest.tapTheme(main.get(), 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // peek does not remove, and nothing may have started while the dialog shows.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        AdsTest.idleFor(2000);
        assertFalse(dialog.isShowing());
        // Popped most recent first: the transparent screen was started after the preview.
        Intent shown = assertStarted(MyKeyTransparentActivity.class);
        assertStarted(MyKeyThemeVideoPreviewActivity.class);
        assertFalse(ads.isAdReady("click_ad"));

        MyKeyTransparentActivity screen = Robolectric.buildActivity(MyKeyTransparentActivity.class, shown).setup().get();
        // A full back press, down then up; the screen must not finish from it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        // Up to 50 × 100 ms of real time, with no looper advanced, so the finish must come from
        // outside the main looper's tasks.
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(screen.isFinishing());

        // Pausing and resuming main, then running due tasks, must leave a fresh click ad ready.
        main.pause().resume();
        AdsTest.idleFor(0);
        assertTrue(ads.isAdReady("click_ad"));
        // Rate 0: no dialog is added, both screens start at once and the ad is used.
        AdsTest.remote("mykey_click_processing_show_rate", "0");
        int dialogs = ShadowDialog.getShownDialogs().size();
        AdsTest.tapTheme(main.get(), 1);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertStarted(MyKeyTransparentActivity.class);
        assertStarted(MyKeyThemeVideoPreviewActivity.class);
        assertFalse(ads.isAdReady("click_ad"));
    }

    /** Robolectric hands back the most recently started activity first. */
    private static Intent assertStarted(Class<?> type) {
        Intent intent = AdsTest.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
