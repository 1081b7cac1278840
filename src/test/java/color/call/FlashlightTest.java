package color.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.ui.fragment.FlashlightFragment;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.TestHost;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyMainActivity;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;
import color.phone.call.fast.flash.screen.flashlight.view.MyRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The flashlight page and the flash blink, from the app's start: 720 px wide, seven digits in view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FlashlightTest {
    private static final int BLUE = 0xff008cf7;
    private static final int GREY = 0xffbabbba;
    /**
     * 720 px over seven digits: 720 / 7 truncates to 102 px per digit.
     */
    private static final int ITEM = 720 / 7;

    /** Every torch switch the camera sees: {uptime, 1 on or 0 off}. */
    private final List<long[]> events = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<MyKeyMainActivity> controller;
    private MyKeyMainActivity main;

    private void start() {
        TestHost.boot();
        // The callback is registered before the launch so that the page's first torch switch is
        // recorded too.
        camera().registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean on) {
                events.add(new long[]{SystemClock.uptimeMillis(), on ? 1 : 0});
            }
        }, null);
        relaunch();
    }

    private void relaunch() {
        controller = TestHost.follow(TestHost.launch().get(), MyKeyMainActivity.class);
        main = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static CameraManager camera() {
        return (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
    }

    /** Moves the clock in 5 ms steps; at each the main looper and FlashlightManager's thread catch up. */
    private static void run(int ms) {
        Looper strobe = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The strobe thread is the HandlerThread with an empty name. If none is running, only
            // the main looper moves; if several match, the last one found is used.
            if (t instanceof HandlerThread && t.getName().isEmpty()) {
                strobe = ((HandlerThread) t).getLooper();
            }
        }
        // The clock moves in whole 5 ms steps, rounding up: run(633) moves it 635 ms.
        for (int i = 0; i < ms; i += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            if (strobe != null) {
                // Runs what is due on the strobe thread at the clock just moved, so both threads
                // stay in step.
                shadowOf(strobe).idle();
            }
        }
    }

    private void tab(int id) {
        main.findViewById(id).performClick();
        // 300 ms lets the tab switch and its page settle before anything is read.
        run(300);
    }

    private MyRecyclerView picker() {
        return main.findViewById(ViewIds.id_light_zone_scrollview);
    }

    /**
     * Pixels from the digit's centre to the picker's centre, negative to the left. A 102 px digit
     * at 309..411 in a 720 px picker gives 0.
     */
    private int offset(View digit) {
        return (digit.getLeft() + digit.getRight() - picker().getWidth()) / 2;
    }

    private TextView centre() {
        TextView nearest = null;
        for (int i = 0; i < picker().getChildCount(); i++) {
            TextView digit = (TextView) picker().getChildAt(i);
            // The comparison is strictly less-than, so on a tie the earlier child wins. With no
            // children the result is null.
            if (nearest == null || Math.abs(offset(digit)) < Math.abs(offset(nearest))) {
                nearest = digit;
            }
        }
        return nearest;
    }

    private String centred() {
        TextView digit = centre();
        // Unlike centre(), this also fails unless the digit sits exactly in the middle.
        assertEquals(0, offset(digit));
        return digit.getText().toString();
    }

    private void tapDigit(int n) {
        // Only children laid out now count, so a digit scrolled out of view fails the test.
        for (int i = 0; i < picker().getChildCount(); i++) {
            View digit = picker().getChildAt(i);
            if (((TextView) digit).getText().toString().equals(String.valueOf(n))) {
                digit.performClick();
                // 600 ms for the tap's scroll to settle.
                run(600);
                return;
            }
        }
        fail("digit not in view: " + n);
    }

    private void tapSwitch() throws Exception {
        // Waits 210 ms of real time, which run() does not move, before each tap on the switch.
        Thread.sleep(210);
        main.findViewById(ViewIds.id_switch_onoff).performClick();
    }

    /** A finger drags the picker by dx px (past the touch slop first) and lifts. */
    private void drag(int dx) {
        MyRecyclerView rv = picker();
        long t = SystemClock.uptimeMillis();
        // The finger starts 20 px behind the centre. The first move, to the centre, crosses the
        // touch slop, and the rest covers dx in ten equal steps.
        float x = rv.getWidth() / 2f - Math.signum(dx) * 20;
        float y = rv.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i <= 10; i++) {
            float at = x + Math.signum(dx) * 20 + dx * i / 10f;
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, at, y, 0));
        }
        // The end point is repeated 290 ms after the last step, so the lift carries almost no
        // velocity and the picker snaps rather than flings.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x + Math.signum(dx) * 20 + dx, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + Math.signum(dx) * 20 + dx, y, 0));
        run(300);
    }

    private List<Long> times(int on, long after) {
        List<Long> times = new ArrayList<>();
        // A synchronized list must be locked by hand while it is iterated, as
        // Collections.synchronizedList requires.
        synchronized (events) {
            for (long[] e : events) {
                if (e[1] == on && e[0] > after) {
                    times.add(e[0]);
                }
            }
        }
        return times;
    }

    private String pattern() {
        StringBuilder pattern = new StringBuilder();
        synchronized (events) {
            for (long[] e : events) {
                pattern.append(e[1]);
            }
        }
        return pattern.toString();
    }

    /** Asserts the torch strobes since {@code after}, by its last two pulses: lit 100 ms in every 100 + 1000/n ms. */
    private void assertRate(int n, long after) {
        // Needs at least two off switches after the given time, or the index fails.
        List<Long> off = times(0, after);
        int last = off.size() - 1;
        // The first on after the second-to-last off starts the last pulse.
        List<Long> on = times(1, off.get(last - 1));
        // The period for n=3 is 100 + 333 = 433 ms, accepted within 10 ms.
        assertEquals("digit " + n, 100 + 1000 / n, off.get(last) - off.get(last - 1), 10);
        assertEquals("digit " + n, 100, off.get(last) - on.get(0), 10);
    }

    private FlashlightFragment page() {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlashlightFragment) {
                return (FlashlightFragment) f;
            }
        }
        throw new AssertionError("no flashlight page");
    }

    /** The settings page of a user whose "flash on call" is off, camera permission granted. */
    private void settings() {
        // Stored as off before the start, so the app opens with the feature off.
        PrefsHelper.putBoolean("colorcall_enableFlash", false);
        start();
        // Granted after the start, before the settings tab is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tab(R.id.id_layout_setting);
    }

    private void tapFlashOnCall() {
        ToggleButton led = main.findViewById(R.id.id_btn_led);
        // The click happens while the button is pressed, as a finger tap would leave it.
        led.setPressed(true);
        led.performClick();
        led.setPressed(false);
    }

    /** Waits (real time) for the blink thread's four switches and its release. */
    private String blink() throws Exception {
        // Polls up to 100 × 50 ms = 5 s of real time, because run() does not move the blink
        // thread.
        for (int i = 0; i < 100 && events.size() < 4; i++) {
            Thread.sleep(50);
        }
        // 300 ms more lets a fifth switch or a late release show before the pattern is read.
        Thread.sleep(300);
        return pattern();
    }

    // The light tab shows the picker centred on the digit saved when the app was last left, and the light left on.
    @Test
    public void lightTabShowsSavedDigitAndLight() throws Exception {
        start();
        // The page is not visible before its tab is picked.
        assertFalse(page().getUserVisibleHint());
        tab(R.id.id_layout_light);
        assertTrue(picker().isShown());
        assertTrue(page().getUserVisibleHint());
        assertEquals("0", centre().getText().toString());
        tapDigit(2);
        tapSwitch();
        // Leaving the app with digit 2 lit must put the torch out.
        controller.pause().stop().destroy();
        assertFalse(TestHost.torchOn());
        // Switches from the first run are dropped, so the pattern covers the relaunch only.
        events.clear();
        relaunch();
        tab(R.id.id_layout_light);
        assertEquals("2", centre().getText().toString());
        assertEquals(BLUE, centre().getCurrentTextColor());
        run(1000);
        // "1010" is two whole pulses, so the saved light came back strobing.
        assertTrue(pattern(), pattern().contains("1010"));
        tab(R.id.id_layout_phone);
        assertFalse(page().getUserVisibleHint());
    }

    // The switch: steady for 0, strobing for another digit, off again.
    @Test
    public void switchLightsSteadyForZeroElseStrobes() throws Exception {
        start();
        tab(R.id.id_layout_light);
        tapSwitch();
        run(1500);
        // One on and no off in 1.5 s means a steady light.
        assertEquals("1", pattern());
        tapSwitch();
        assertFalse(TestHost.torchOn());
        tapDigit(3);
        events.clear();
        tapSwitch();
        run(1500);
        // Three pulses within 1.5 s at digit 3.
        assertTrue(pattern(), pattern().startsWith("101010"));
        tapSwitch();
        // Cleared after switching off, so any later switch would show.
        events.clear();
        run(1000);
        assertFalse(TestHost.torchOn());
        assertEquals("", pattern());
    }

    // A tapped digit is centred and selected, and the lit torch takes its rate.
    @Test
    public void tappedDigitIsCentredAndSetsPattern() throws Exception {
        start();
        tab(R.id.id_layout_light);
        tapSwitch();
        long before = SystemClock.uptimeMillis();
        tapDigit(3);
        assertEquals("3", centred());
        for (int i = 0; i < picker().getChildCount(); i++) {
            TextView digit = (TextView) picker().getChildAt(i);
            assertEquals(digit == centre() ? BLUE : GREY, digit.getCurrentTextColor());
        }
        run(800);
        // The 50 ms margin keeps the change-over from the steady light out of the measured pulses.
        assertRate(3, before + 50);
    }

    // SOS: quick pattern, switch off, picker locked; SOS again: torch off, picker free.
    @Test
    public void sosRunsQuickPatternAndLocksPicker() throws Exception {
        start();
        tab(R.id.id_layout_light);
        tapSwitch();
        View sos = main.findViewById(ViewIds.id_sos);
        events.clear();
        sos.performClick();
        run(1000);
        // The leading 0 is the steady light going out before SOS starts.
        assertTrue(pattern(), pattern().startsWith("0101010"));
        List<Long> off = times(0, 0);
        // off.get(0) ends the steady light, so off.get(1) ends the first SOS pulse: lit 80 ms,
        // within 5.
        assertEquals(80, off.get(1) - times(1, 0).get(0), 5);
        assertEquals(DrawableIds.img_switch_off, shadowOf(main.findViewById(ViewIds.id_switch_onoff).getBackground()).getCreatedFromResId());
        assertEquals(DrawableIds.img_sos_press, shadowOf(sos.getBackground()).getCreatedFromResId());
        // While locked, a two-digit drag leaves 0 centred.
        drag(-ITEM * 2);
        assertEquals("0", centre().getText().toString());
        sos.performClick();
        events.clear();
        run(1000);
        assertFalse(TestHost.torchOn());
        assertFalse(pattern().contains("1"));
        assertEquals(DrawableIds.img_sos, shadowOf(sos.getBackground()).getCreatedFromResId());
        // Once freed, the same drag lands on 2.
        drag(-ITEM * 2);
        assertEquals("2", centred());
    }

    // Leaving the page or pausing the app puts the torch out; back on the page the light left on returns.
    @Test
    public void leavingPageOrPausingReleasesTorch() throws Exception {
        start();
        tab(R.id.id_layout_light);
        tapDigit(3);
        tapSwitch();
        tab(R.id.id_layout_phone);
        assertFalse(TestHost.torchOn());
        events.clear();
        // 1.5 s away from the page brings no switch.
        run(1500);
        assertEquals("", pattern());
        tab(R.id.id_layout_light);
        run(700);
        assertTrue(pattern(), pattern().contains("1010"));
        controller.pause();
        assertFalse(TestHost.torchOn());
        events.clear();
        run(1500);
        assertEquals("", pattern());
        // Resuming brings the strobe of digit 3 back.
        controller.resume();
        run(1000);
        assertTrue(pattern(), pattern().contains("1010"));
    }

    // "Flash on call" with the camera permission blinks four times, ends off and is stored.
    @Test
    public void flashOnCallBlinksAndIsStored() throws Exception {
        settings();
        tapFlashOnCall();
        // Exactly four switches, on and off twice, ending off.
        assertEquals("1010", blink());
        assertFalse(TestHost.torchOn());
        assertTrue(PrefsHelper.getBooleanOr("colorcall_enableFlash", false));
    }

    // Rule: 0 is a steady light, 1-9 that many flashes a second (100 ms lit, FlashlightManager delay 1000/n).
    @Test
    public void eachDigitSetsItsRate() throws Exception {
        start();
        tab(R.id.id_layout_light);
        tapSwitch();
        // 1.2 s of a steady light is a single on.
        run(1200);
        assertEquals("1", pattern());
        for (int n = 1; n <= 9; n++) {
            long before = SystemClock.uptimeMillis();
            tapDigit(n);
            // At least one period plus 300 ms: n=1 runs 1300 ms, and n=9 runs 411 ms, rounded up
            // to 415.
            run(1000 / n + 300);
            // Counting from 50 ms after the tap leaves the previous digit's pulses out.
            assertRate(n, before + 50);
        }
    }

    // Rule: the picker never ends; position p shows the shifted label of p % 10 (position 0 is "6").
    @Test
    public void pickerWrapsAroundEveryTenPositions() throws Exception {
        start();
        tab(R.id.id_layout_light);
        for (int turn = 0; turn < 4; turn++) {
            for (int i = 0; i < picker().getChildCount(); i++) {
                TextView digit = (TextView) picker().getChildAt(i);
                int position = picker().getChildAdapterPosition(digit);
                // Labels are shifted by 6: position 0 shows 6 and position 4 shows 0.
                assertEquals(String.valueOf((position % 10 + 6) % 10), digit.getText().toString());
                assertEquals(digit == centre() ? BLUE : GREY, digit.getCurrentTextColor());
            }
            // Four digits per turn, 16 in all.
            drag(-ITEM * 4);
        }
        // Starting on 0 (a position ≡ 4 mod 10) and moving 16 positions lands on one ≡ 0, which
        // shows 6.
        assertEquals("6", centre().getText().toString());
    }

    // Rule: a drag settles with the nearest digit centred, which is reported: selected, and the torch's new rate.
    @Test
    public void centreSnapReportsNewDigit() throws Exception {
        start();
        tab(R.id.id_layout_light);
        tapSwitch();
        long before = SystemClock.uptimeMillis();
        // -102 × 12 / 5 = -244 px, or 2.4 digits, so the snap goes to the nearer digit, 2.
        drag(-ITEM * 12 / 5);
        assertEquals("2", centred());
        assertEquals(BLUE, centre().getCurrentTextColor());
        run(1000);
        assertRate(2, before + 50);
        // A third of a digit back (34 px) is too little to leave 2.
        drag(ITEM / 3);
        assertEquals("2", centred());
    }

    // Rule: each blink is four switches ending off (the torch is built afresh after release); none without a flash.
    @Test
    public void blinkSwitchesFourTimesEachTime() throws Exception {
        settings();
        tapFlashOnCall();
        assertEquals("1010", blink());
        // The second tap turns the feature off, so no switches come within 300 ms.
        tapFlashOnCall();
        Thread.sleep(300);
        assertEquals("1010", pattern());
        events.clear();
        // Each blink after a release builds the torch afresh, so the same four switches follow.
        tapFlashOnCall();
        assertEquals("1010", blink());
        assertFalse(TestHost.torchOn());
        tapFlashOnCall();
        // With the camera gone, turning the feature on blinks nothing, but the setting is still
        // stored.
        shadowOf(camera()).removeCamera(TestHost.CAMERA_ID);
        events.clear();
        tapFlashOnCall();
        Thread.sleep(500);
        assertEquals("", pattern());
        assertTrue(PrefsHelper.getBooleanOr("colorcall_enableFlash", false));
    }

    // Rule: the page keeps its one light fragment when the camera grant arrives after it was built.
    @Test
    public void cameraGrantKeepsOneLight() {
        start();
        // The grant is delivered straight to the page after it is built.
        page().onRequestPermissionsResult(11, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        run(100);
        // The grant must not add a second light fragment.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.id_light_content)).getChildCount());
    }
}
