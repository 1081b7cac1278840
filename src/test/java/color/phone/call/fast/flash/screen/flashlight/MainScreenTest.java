/*
 * Drives the app from its launcher start through the splash to the main screen, then checks its
 * three tabs, the settings switches, the flash rating prompt and the permission dialog used before
 * a theme download. Most tests reach the main screen through startMain, which runs the splash's
 * timer and builds the activity it started. Robolectric's paused main looper advances only when
 * idle is called, so each step that posts work is followed by a short idle. The camera and role
 * answers are fed in through shadows, with the same extras and states the platform would supply.
 */
package color.phone.call.fast.flash.screen.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.rate.dialog.RateDialog;
import app.ui.fragment.OverlayPermissionFragment;

import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyMainActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyNotificationOpenGuideActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyStartActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyThemeVideoPreviewActivity;
import color.phone.call.fast.flash.screen.flashlight.utils.NetJsonCache;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The splash, the main screen's tabs, the settings page and the permission dialog, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    /**
     * The key under which the splash caches the downloaded catalogue JSON.
     */
    private static final String CATALOGUE = "material_json_cache_key";

    @Before
    public void freshInstall() {
        // Clears the settings and adds the camera, so switch defaults and prompts act as on a
        // fresh install.
        TestHost.freshInstall();
    }

    @Test
    public void splashShowsVersionAndHandsOverWithTheCatalogue() {
        MyKeyStartActivity splash = TestHost.launch().get();
        assertEquals("Version:1.0.0", ((TextView) splash.findViewById(R.id.id_txt_version)).getText().toString());
        // After 1.9 s the splash has started nothing; follow then idles 2.1 s more, passing the
        // two-second point.
        idle(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        MyKeyMainActivity main = TestHost.follow(splash, MyKeyMainActivity.class).get();
        // The catalogue is handed to the main screen as a string extra and must be the same text
        // as the cached copy.
        String json = main.getIntent().getStringExtra("mykey_json_list");
        assertTrue(json.contains("\"conf\""));
        NetJsonCache cache = new NetJsonCache(main);
        assertEquals(json, cache.getJson(CATALOGUE));
        assertTrue(splash.isFinishing());

        // A cached catalogue with an empty data list is replaced on the next launch: the original
        // JSON is back in the cache afterwards.
        cache.putJson(CATALOGUE, 1, "{\"status\":1,\"data\":[]}");
        TestHost.follow(TestHost.launch().get(), MyKeyMainActivity.class);
        assertEquals(json, new NetJsonCache(main).getJson(CATALOGUE));
    }

    @Test
    public void bottomBarShowsEachPageAndSwapsTheIcons() {
        MyKeyMainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.id_main_viewpager);
        int[] tabs = {R.id.id_layout_phone, R.id.id_layout_light, R.id.id_layout_setting};
        // Visits the middle tab, the last tab, the first tab and the last tab again; the first
        // page is reached by setting the pager directly, not by a click.
        for (int page : new int[] {1, 2, 0, 2}) {
            if (page == 0) {
                pager.setCurrentItem(0);
            } else {
                main.findViewById(tabs[page]).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            // Only the page on show may report itself visible to the user.
            for (int i = 0; i < 3; i++) {
                Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
                assertEquals(i == page, fragment.getUserVisibleHint());
            }
            assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().isAttachedToWindow());
            // The tab on show uses the plain image and the others use the _press image.
            assertIcon(main, R.id.id_image_phone, page == 0 ? R.drawable.img_bottom_phone : R.drawable.img_bottom_phone_press);
            assertIcon(main, R.id.id_image_light, page == 1 ? R.drawable.img_bottom_flashlight : R.drawable.img_bottom_flashlight_press);
            assertIcon(main, R.id.id_image_setting, page == 2 ? R.drawable.img_bottom_setting : R.drawable.img_bottom_setting_press);
        }
        // With default settings the help button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.id_btn_help).getVisibility());
    }

    @Test
    public void settingsSwitchesStoreOnlyWhenTappedAndTheCameraAnswerSetsTheFlash() throws Exception {
        MyKeyMainActivity main = startMain();
        main.findViewById(R.id.id_layout_setting).performClick();
        ToggleButton result = main.findViewById(R.id.switch_enable_call_result);
        // This switch is on by default.
        assertTrue(result.isChecked());
        tap(result);
        // The fallback of true means the assert passes only if false was really written.
        assertFalse(PrefsHelper.getBooleanOr("colorcall_result", true));
        // A change made in code, with the button not pressed, stores nothing; only a finger-like
        // tap is saved.
        result.setChecked(true);
        assertFalse(PrefsHelper.getBooleanOr("colorcall_result", true));

        ToggleButton flash = main.findViewById(R.id.id_btn_led);
        assertFalse(flash.isChecked());
        // With no camera permission, turning on the flash sends a permission request, which is
        // answered next.
        tap(flash);
        answerCamera(main, PackageManager.PERMISSION_DENIED);
        // A refusal turns the switch back off and leaves the setting unset.
        assertFalse(flash.isChecked());
        assertFalse(PrefsHelper.getBooleanOr("colorcall_enableFlash", false));
        tap(flash);
        answerCamera(main, PackageManager.PERMISSION_GRANTED);
        assertTrue(flash.isChecked());
        assertTrue(PrefsHelper.getBoolean("colorcall_enableFlash"));
        tap(flash);
        assertFalse(PrefsHelper.getBooleanOr("colorcall_enableFlash", true));
        flash.setChecked(true);
        assertFalse(PrefsHelper.getBooleanOr("colorcall_enableFlash", true));
        // The flash preview runs on another thread and must stop before the test ends.
        blinkEnds();
    }

    @Test
    public void flashOnOffersRatingOncePerDayAboutAndHelpOpenTheirPages() throws Exception {
        // Set before the start, so the help button shows in this case.
        PrefsHelper.putBoolean("mykey_useTheme", true);
        // Granted ahead of time, so turning on the flash sends no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MyKeyMainActivity main = startMain();
        main.findViewById(R.id.id_layout_setting).performClick();
        ToggleButton flash = main.findViewById(R.id.id_btn_led);
        tap(flash);
        assertTrue(PrefsHelper.getBoolean("colorcall_enableFlash"));
        // Turning the flash on offers the rating prompt.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        rate.findViewById(R.id.rate_close).performClick();
        tap(flash);
        tap(flash);
        assertTrue(PrefsHelper.getBoolean("colorcall_enableFlash"));
        // Off and on again on the same day shows no new prompt: the latest dialog is still the
        // closed one.
        assertSame(rate, ShadowDialog.getLatestDialog());

        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.id_btn_about).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("docs.google.com", about.getData().getHost());
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_btn_help).getVisibility());
        main.findViewById(R.id.id_btn_help).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries this package's store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("store/apps/details?id=" + main.getPackageName()));
        blinkEnds();
    }

    @Test
    public void permissionDialogFollowsTheRoleAndTheOverlayThenClosesItself() throws Exception {
        // Remote config is given a default before the main screen starts, so its first read sees
        // it.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("mykey_show_ad", "false"));
        MyKeyMainActivity main = startMain();
        View root = main.getWindow().getDecorView();
        // Lays out at 720 by 1280 pixels, which is 360 by 640 dp at xhdpi, so the views have a
        // size before the click.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        main.findViewById(R.id.id_relative_video).performClick();
        ActivityController<MyKeyThemeVideoPreviewActivity> controller = TestHost.follow(main, MyKeyThemeVideoPreviewActivity.class);
        MyKeyThemeVideoPreviewActivity preview = controller.get();
        // Starting a download first opens the permission dialog, with both rows still undone.
        preview.findViewById(R.id.id_button_download_theme).performClick();
        idle(100);
        Dialog dialog = permissionDialog(preview);
        assertRows(dialog, false, false);

        RoleManager roles = preview.getSystemService(RoleManager.class);
        // Once the dialer role is available, its row asks for it with the role request intent.
        shadowOf(roles).addAvailableRole(RoleManager.ROLE_DIALER);
        dialog.findViewById(R.id.id_btn_set_phonecontact).performClick();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, shadowOf(preview).getNextStartedActivity().getAction());
        // The role is then held; the resume re-checks it, and the dialog stays open with the
        // dialer row marked done.
        shadowOf(roles).addHeldRole(RoleManager.ROLE_DIALER);
        controller.pause().resume();
        assertTrue(dialog.isShowing());
        assertRows(dialog, true, false);

        // The overlay row opens the system overlay settings for this package and, after a short
        // delay, a guide screen on top.
        dialog.findViewById(R.id.id_btn_set_notification).performClick();
        Intent settings = shadowOf(preview).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:" + preview.getPackageName()), settings.getData());
        idle(10);
        MyKeyNotificationOpenGuideActivity guide = Robolectric.buildActivity(MyKeyNotificationOpenGuideActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        assertEquals("Switch on for Color Call Flash", ((TextView) guide.findViewById(R.id.id_txt_desc)).getText().toString());
        ImageView gif = guide.findViewById(R.id.id_gif_open_notifypermission);
        // The guide's animated image is decoded off the main thread, so this waits in real time
        // for it to arrive.
        TestHost.awaitMain(() -> gif.getDrawable() != null);
        assertNotNull(gif.getDrawable());
        // A touch anywhere on the guide closes it.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 900, 0));
        assertTrue(guide.isFinishing());

        // With the overlay granted as well, the next resume closes the dialog and removes its
        // fragment.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        idle(10);
        assertFalse(dialog.isShowing());
        assertNull(preview.getSupportFragmentManager().findFragmentByTag(OverlayPermissionFragment.class.getName()));
    }

    @Test
    public void permissionDialogClosesItselfOnlyAfterAReturnAndByItsCloseMark() {
        RoleManager roles = RuntimeEnvironment.getApplication().getSystemService(RoleManager.class);
        shadowOf(roles).addAvailableRole(RoleManager.ROLE_DIALER);
        shadowOf(roles).addHeldRole(RoleManager.ROLE_DIALER);
        // Both permissions are held before the dialog is shown.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MyKeyMainActivity> controller = Robolectric.buildActivity(MyKeyMainActivity.class).setup();
        MyKeyMainActivity main = controller.get();
        new OverlayPermissionFragment().show(main.getSupportFragmentManager(), OverlayPermissionFragment.class.getName());
        idle(10);
        Dialog dialog = permissionDialog(main);
        assertRows(dialog, true, true);
        // Even with both rows done, the dialog closes only after the screen is left and resumed.
        controller.pause().resume();
        idle(10);
        assertFalse(dialog.isShowing());

        new OverlayPermissionFragment().show(main.getSupportFragmentManager(), OverlayPermissionFragment.class.getName());
        idle(10);
        dialog = permissionDialog(main);
        // The close mark dismisses the dialog at any time.
        dialog.findViewById(R.id.id_img_close).performClick();
        assertFalse(dialog.isShowing());
    }

    private static MyKeyMainActivity startMain() {
        // Launches the splash, runs its timer and builds the main screen from the intent it
        // started.
        MyKeyMainActivity main = TestHost.follow(TestHost.launch().get(), MyKeyMainActivity.class).get();
        idle(100);
        return main;
    }

    /** The flash preview blinks on its own thread; it ends within this test. */
    private static void blinkEnds() throws InterruptedException {
        // A real sleep, since the blink runs on its own thread and not on the looper.
        Thread.sleep(300);
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs each task that falls due within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What a finger does: the button is pressed while it is clicked. */
    private static void tap(View button) {
        // The pressed state is what the settings switches check to tell a user tap from a change
        // made in code.
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    /** The system's answer to the permission request that went out. */
    private static void answerCamera(Activity activity, int grant) {
        // Takes the permission request the activity started for a result; it fails if none was
        // sent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivers the answer in the extras the platform uses for permission results: one name,
        // the camera, with one matching grant code.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grant}));
        // Lets the activity's handling of the result run.
        idle(10);
    }

    private static void assertIcon(Activity activity, int viewId, int drawableId) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(viewId)).getDrawable();
        // Compares pixels with the decoded resource, because a drawable the view holds is not the
        // same object as a newly decoded one.
        assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), drawableId)));
    }

    private static Dialog permissionDialog(FragmentActivity activity) {
        // Found by its class name, the tag each show call in these tests uses.
        OverlayPermissionFragment fragment = (OverlayPermissionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(OverlayPermissionFragment.class.getName());
        // Fails when the fragment or its dialog is absent or the dialog is not on screen.
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    private static void assertRows(Dialog dialog, boolean dialer, boolean overlay) {
        // Each row shows either its action button or its done mark, never both.
        assertEquals(dialer ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.id_btn_set_phonecontact).getVisibility());
        assertEquals(dialer ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.id_img_permission_contact_done).getVisibility());
        assertEquals(overlay ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.id_btn_set_notification).getVisibility());
        assertEquals(overlay ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.id_img_permission_notification_done).getVisibility());
    }
}
