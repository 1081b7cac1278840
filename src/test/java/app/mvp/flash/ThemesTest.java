/*
 * Robolectric tests that drive the theme grid, preview, download and apply flow against a local
 * HTTP server, and unit-check MaterialInfo parsing, AssetUtils save paths and ThemeItemPresenter
 * state. Each test starts from freshInstall and ends with stopServer. Screens are reached through
 * startFromLauncher, which follows the splash to the main activity, or by building the main
 * activity directly after seedCatalogue writes a catalogue into NetJsonCache. Helpers lay out the
 * window by hand, advance the paused main looper with idle, and poll with waitFor for work
 * finished on other threads.
 */
package app.mvp.flash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.TestHost;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyMainActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyThemeVideoPreviewActivity;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.AssetUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.FileUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.MaterialInfo;
import color.phone.call.fast.flash.screen.flashlight.utils.NetJsonCache;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;
import color.phone.call.fast.flash.screen.flashlight.utils.ThemePaths;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The theme grid, preview, download and apply, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemesTest {
    /**
     * Expected cell names in grid order: the grid test compares position i with NAMES[i], so the
     * two samples come first, then the four catalogue themes.
     */
    private static final String[] NAMES = {"Amy", "Carl", "Jackson", "Linda", "Sherry", "James"};
    private HttpServer server;
    /**
     * The material base URL right after the server starts; startFromLauncher writes it back once
     * the splash has run, and catalogue theme URLs are built from it.
     */
    private String base;
    /**
     * Set by startFromLauncher or built directly; pausing and resuming it lets a test check the
     * grid as it is shown again.
     */
    private ActivityController<MyKeyMainActivity> mainController;

    @Before
    public void freshInstall() throws Exception {
        // Only names starting with theme_ are deleted, so locked themes start undownloaded while
        // the copied samples stay.
        for (File file : new File(ThemePaths.BASE_DIR).listFiles()) {
            if (file.getName().startsWith("theme_")) {
                file.delete();
            }
        }
        server = TestHost.serveMaterial();
        base = ColorCallApplication.materialBaseUrl;
        TestHost.freshInstall();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Two per row: cell 1 shares cell 0's top and sits to its right, and cell 2 starts a new row
     * under cell 0 at the same left.
     */
    @Test
    public void gridShowsSamplesAndCatalogueInTwoColumns() {
        MyKeyMainActivity main = startFromLauncher();
        assertEquals(6, grid(main).getAdapter().getItemCount());
        View first = cell(main, 0);
        assertEquals(first.getTop(), cell(main, 1).getTop());
        assertTrue(cell(main, 1).getLeft() > first.getLeft());
        assertEquals(first.getLeft(), cell(main, 2).getLeft());
        assertTrue(cell(main, 2).getTop() > first.getTop());
        for (int position = 0; position < 6; position++) {
            View cell = cell(main, position);
            assertEquals(NAMES[position], ((TextView) cell.findViewById(R.id.id_txt_item_name)).getText().toString());
            assertNotNull(((ImageView) cell.findViewById(R.id.id_image_item_avatar)).getDrawable());
            ImageView thumbnail = cell.findViewById(R.id.id_image_small);
            assertNotNull(thumbnail.getDrawable());
            // The thumbnail already has a drawable, but it becomes a BitmapDrawable only when the
            // image fetch posts back, so the test polls.
            waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
            // res/raw/json: themes 02 and 04 (positions 3 and 5) have their own sound.
            assertEquals(position == 3 || position == 5, cell.findViewById(R.id.id_img_item_music).getVisibility() == View.VISIBLE);
            // Positions 0 and 1 are the bundled samples; every catalogue theme from position 2 on
            // must show the lock.
            assertEquals(position >= 2, cell.findViewById(R.id.id_img_locked).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * The first tap without the dialer role must show the overlay permission fragment and leave
     * colorcall_apply false; after holdDialerRole a second tap must store the apply flag, current
     * video and use-theme flag.
     */
    @Test
    public void applyingASampleNeedsTheDialerRoleThenMarksItInUse() {
        MyKeyMainActivity main = startFromLauncher();
        MyKeyThemeVideoPreviewActivity preview = open(main, 0);
        assertEquals("Apply", button(preview).getText().toString());
        assertEquals(FileUtils.toUriString(ThemePaths.SAMPLE_VIDEO_ONE), videoUri(preview));
        assertRetriedOnce(preview.findViewById(R.id.id_video_bg_view));

        button(preview).performClick();
        // The fragment transaction commits on the main looper, so the looper is advanced before
        // the lookup.
        idle(100);
        assertNotNull(preview.getSupportFragmentManager().findFragmentByTag("app.ui.fragment.OverlayPermissionFragment"));
        assertFalse(PrefsHelper.getBoolean("colorcall_apply"));

        holdDialerRole();
        button(preview).performClick();
        assertTrue(PrefsHelper.getBoolean("colorcall_apply"));
        assertEquals(ThemePaths.SAMPLE_VIDEO_ONE, ColorCallApplication.getCurrentVideo());
        assertTrue(PrefsHelper.getBoolean("mykey_useTheme"));
        idle(2500);

        // Once the grid is shown again, only cell 0 may carry the in-use badge, and its video must
        // follow the same retry-once rule as the preview's.
        mainController.pause().resume();
        idle(100);
        assertEquals(View.VISIBLE, cell(main, 0).findViewById(R.id.id_img_used).getVisibility());
        assertEquals(View.GONE, cell(main, 1).findViewById(R.id.id_img_used).getVisibility());
        assertRetriedOnce(cell(main, 0).findViewById(R.id.id_video_bg_view));
    }

    @Test
    public void lockedThemeDownloadsAfterTheRewardedAdThenAsksForItsVoice() throws Exception {
        MyKeyMainActivity main = startFromLauncher();
        MyKeyThemeVideoPreviewActivity preview = open(main, 3);
        // Position 3 is catalogue theme 02, so its download is expected at theme_02.mp4 under
        // BASE_DIR.
        String path = ThemePaths.BASE_DIR + "/theme_02.mp4";
        assertEquals("Download", button(preview).getText().toString());

        watchTheVideo(preview);
        waitFor(() -> new File(path).isFile() && "Apply".equals(button(preview).getText().toString()));
        assertEquals(100, ((ProgressBar) preview.findViewById(R.id.id_progressbar)).getProgress());
        assertEquals(FileUtils.toUriString(path), videoUri(preview));

        holdDialerRole();
        button(preview).performClick();
        // A theme with its own sound must first show the voice chooser with nothing applied;
        // choosing the video's voice then sets both flags and the current video.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.id_voice_choose_layout).getVisibility());
        assertFalse(PrefsHelper.getBoolean("colorcall_apply"));
        preview.findViewById(R.id.id_voice_choose_video).performClick();
        assertTrue(PrefsHelper.getBoolean("mykey_use_video_voice"));
        assertTrue(PrefsHelper.getBoolean("colorcall_apply"));
        assertEquals(path, ColorCallApplication.getCurrentVideo());

        // With the server down, the position 2 download must fail: the button still reads Download
        // and stays clickable, no file exists, and a further tap shows a dialog.
        server.stop(0);
        MyKeyThemeVideoPreviewActivity down = open(main, 2);
        watchTheVideo(down);
        long end = System.currentTimeMillis() + 1500;
        // A time-only condition keeps waitFor idling the main looper for 1.5 s of real time, so a
        // failing download can post its result.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("Download", button(down).getText().toString());
        assertTrue(button(down).isClickable());
        assertFalse(new File(ThemePaths.BASE_DIR + "/theme_01.mp4").exists());
        button(down).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * With no cache only the two samples show; of the seeded entries, the one without video_url is
     * dropped and the other becomes a locked third cell.
     */
    @Test
    public void emptyCacheGivesTheSamplesAndAnEntryWithoutVideoIsSkipped() throws Exception {
        mainController = Robolectric.buildActivity(MyKeyMainActivity.class).setup();
        idle(100);
        assertEquals(2, grid(mainController.get()).getAdapter().getItemCount());

        seedCatalogue("{\"item_name\":\"No video\",\"small_image_url\":\"images/theme_01_small.png\"}",
                "{\"item_name\":\"Green\",\"video_url\":\"videos/theme_03.mp4\"}");
        mainController.pause().resume();
        idle(100);
        assertEquals(3, grid(mainController.get()).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cell(mainController.get(), 2).findViewById(R.id.id_img_locked).getVisibility());
    }

    @Test
    public void materialInfoParseAndSavePaths() throws Exception {
        // Replaced so the joined URLs expected below begin with this base.
        ColorCallApplication.materialBaseUrl = "http://127.0.0.1:9/m/";
        MaterialInfo info = MaterialInfo.parse(new JSONObject("{\"item_name\":\"A\",\"video_url\":\"videos/a.mp4\","
                + "\"small_image_url\":\"https://img.test/s.png\",\"big_image_url\":\"images/b.png\",\"voice_type\":1}"), -100, -100);
        assertEquals("A", info.getName());
        // A relative video_url is joined to the base while the absolute small_image_url is kept as
        // given.
        assertEquals("http://127.0.0.1:9/m/videos/a.mp4", info.getVideoUrl());
        assertEquals("https://img.test/s.png", info.getSmallImageUrl());
        assertEquals("http://127.0.0.1:9/m/images/b.png", info.getBigImageUrl());
        assertEquals(1, info.getVoiceType());
        // The save path is BASE_DIR plus the video's file name; parse gives null when video_url is
        // missing or empty.
        assertEquals(ThemePaths.BASE_DIR + "/a.mp4", info.getPath());
        assertNull(MaterialInfo.parse(new JSONObject("{\"item_name\":\"B\",\"small_image_url\":\"images/b.png\"}"), -100, -100));
        assertNull(MaterialInfo.parse(new JSONObject("{\"item_name\":\"C\",\"video_url\":\"\"}"), -100, -100));

        assertEquals(ThemePaths.SAMPLE_VIDEO_ONE, AssetUtils.getSavePath(ThemePaths.SAMPLE_VIDEO_ONE));
        assertTrue(new File(ThemePaths.SAMPLE_VIDEO_ONE).isFile());
        assertTrue(new File(ThemePaths.BASE_DIR + "/image_sample_002").isFile());
        assertEquals(ThemePaths.BASE_DIR + "/x.mp4", AssetUtils.getSavePath("https://h.test/a/b/x.mp4"));
        assertEquals("", AssetUtils.getSavePath(""));
    }

    /**
     * isApplied needs both colorcall_apply set and a current video equal to the theme's video URL;
     * if either is missing it gives false.
     */
    @Test
    public void isAppliedAndTheButtonText() {
        Context app = RuntimeEnvironment.getApplication();
        MaterialInfo sample = new MaterialInfo();
        sample.setVideoUrl(ThemePaths.SAMPLE_VIDEO_ONE);
        sample.setBigImageUrl(ThemePaths.BASE_DIR + "/image_sample_001");
        ThemeItemPresenter item = new ThemeItemPresenter(app, sample, 0, null);
        assertFalse(item.isApplied(-100));
        assertEquals("Apply", buttonText(sample));

        PrefsHelper.putBoolean("colorcall_apply", true);
        ColorCallApplication.setCurrentVideo(ThemePaths.SAMPLE_VIDEO_ONE);
        assertTrue(item.isApplied(-100));
        assertEquals("Applied Successfully", buttonText(sample));
        ColorCallApplication.setCurrentVideo(ThemePaths.SAMPLE_VIDEO_TWO);
        assertFalse(item.isApplied(-100));
        ColorCallApplication.setCurrentVideo(ThemePaths.SAMPLE_VIDEO_ONE);
        PrefsHelper.putBoolean("colorcall_apply", false);
        assertFalse(item.isApplied(-100));

        // A catalogue theme counts as applied when its remote URL is current, yet with no
        // theme_01.mp4 on disk after freshInstall the preview still reads Download.
        MaterialInfo locked = new MaterialInfo();
        locked.setVideoUrl(base + "videos/theme_01.mp4");
        locked.setBigImageUrl(base + "images/theme_01_big.png");
        PrefsHelper.putBoolean("colorcall_apply", true);
        ColorCallApplication.setCurrentVideo(locked.getVideoUrl());
        assertTrue(new ThemeItemPresenter(app, locked, 2, null).isApplied(-100));
        assertEquals("Download", buttonText(locked));

        // A bundled sample stays ready even when its copy is missing.
        new File(ThemePaths.SAMPLE_VIDEO_TWO).delete();
        sample.setVideoUrl(ThemePaths.SAMPLE_VIDEO_TWO);
        assertTrue(new ThemeItemPresenter(app, sample, 1, null).isFileReady(-100));
    }

    /**
     * The decoration keeps the gap only on outer edges: neighbouring cells touch, while the left,
     * right and top edges and the bottom of the last row keep it.
     */
    @Test
    public void gridDecorationGivesOuterGapsOnly() throws Exception {
        seedCatalogue("{\"video_url\":\"videos/theme_01.mp4\"}", "{\"video_url\":\"videos/theme_02.mp4\"}",
                "{\"video_url\":\"videos/theme_03.mp4\"}");
        mainController = Robolectric.buildActivity(MyKeyMainActivity.class).setup();
        idle(100);
        MyKeyMainActivity main = mainController.get();
        RecyclerView grid = grid(main);
        // 5 dp at xhdpi's density 2.0 rounds to 10 px.
        int gap = Math.round(5 * main.getResources().getDisplayMetrics().density);
        View left = cell(main, 0);
        View right = cell(main, 1);
        assertEquals(gap, left.getLeft());
        assertEquals(gap, left.getTop());
        assertEquals(gap, right.getTop());
        assertEquals(left.getRight(), right.getLeft());
        assertEquals(grid.getWidth() - gap, right.getRight());
        assertEquals(left.getBottom(), cell(main, 2).getTop());

        // Three seeded themes plus two samples make five cells, so position 4 sits alone in the
        // left column of the last row.
        grid.smoothScrollBy(0, 100000);
        idle(100);
        View last = cell(main, 4);
        assertEquals(gap, last.getLeft());
        assertEquals(grid.getHeight() - gap, last.getBottom());
    }

    private MyKeyMainActivity startFromLauncher() {
        ActivityController<?> splash = TestHost.launch();
        // The splash names the CDN; the material server stand-in takes its place.
        ColorCallApplication.materialBaseUrl = base;
        mainController = TestHost.follow(splash.get(), MyKeyMainActivity.class);
        // Gives the grid's first load time to post back before callers look at cells.
        idle(100);
        return mainController.get();
    }

    private void seedCatalogue(String... entries) {
        // Wraps the entries in the status, data and conf envelope stored under
        // material_json_cache_key; it must run before the main activity is built or resumed.
        new NetJsonCache(RuntimeEnvironment.getApplication()).putJson("material_json_cache_key", 0,
                "{\"status\":1,\"data\":[{\"conf\":[" + String.join(",", entries) + "]}]}");
    }

    private static RecyclerView grid(MyKeyMainActivity main) {
        return main.findViewById(R.id.id_main_recyclerView);
    }

    /** The grid's cell at position, scrolled into view and laid out. */
    private static View cell(MyKeyMainActivity main, int position) {
        RecyclerView grid = grid(main);
        // Each pass measures and lays out the whole window at screen size so child positions are
        // current; if the first pass finds no child at the position, scrollToPosition is requested
        // and the second pass binds it.
        for (int pass = 0; pass < 2; pass++) {
            View root = main.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAdapterPosition(grid.getChildAt(i)) == position) {
                    return grid.getChildAt(i);
                }
            }
            grid.scrollToPosition(position);
        }
        throw new AssertionError("no cell at " + position);
    }

    /** Taps a cell and builds the preview it opens, past any ad the tap brings. */
    private static MyKeyThemeVideoPreviewActivity open(MyKeyMainActivity main, int position) {
        cell(main, position).findViewById(R.id.id_relative_video).performClick();
        // 2.5 s of looper time lets delayed starts after the tap fire.
        idle(2500);
        // Started intents are drained in order until the preview's; that intent builds the
        // preview, since started activities are only recorded.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (MyKeyThemeVideoPreviewActivity.class.getName().equals(next.getComponent().getClassName())) {
                MyKeyThemeVideoPreviewActivity preview = Robolectric.buildActivity(MyKeyThemeVideoPreviewActivity.class, next).setup().get();
                idle(100);
                return preview;
            }
        }
        throw new AssertionError("no preview opened");
    }

    private static void watchTheVideo(MyKeyThemeVideoPreviewActivity preview) {
        idle(100);
        // A Download tap on a locked theme must show a dialog; its positive button is pressed to
        // go on to the download.
        button(preview).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String buttonText(MaterialInfo theme) {
        // A fresh preview at position 0, so the label reflects whatever was set beforehand through
        // PrefsHelper and setCurrentVideo.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyKeyThemeVideoPreviewActivity.class)
                .putExtra("mykey_theme", theme).putExtra("mykey_position", 0);
        return button(Robolectric.buildActivity(MyKeyThemeVideoPreviewActivity.class, intent).setup().get()).getText().toString();
    }

    private static TextView button(MyKeyThemeVideoPreviewActivity preview) {
        return preview.findViewById(R.id.id_button_download_theme);
    }

    private static String videoUri(MyKeyThemeVideoPreviewActivity preview) {
        return shadowOf((VideoView) preview.findViewById(R.id.id_video_bg_view)).getVideoURIString();
    }

    /** A video that fails again and again is prepared once more, then left alone. */
    private static void assertRetriedOnce(VideoView video) {
        // The provider counts each media-info lookup, that is each prepare; three error callbacks
        // must all be handled yet cause exactly one prepare.
        AtomicInteger prepared = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            prepared.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(1000, -1);
        });
        // The listener is called directly, so a detached player is enough.
        MediaPlayer player = new MediaPlayer();
        for (int i = 0; i < 3; i++) {
            assertTrue(shadowOf(video).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        }
        assertEquals(1, prepared.get());
    }

    private static void holdDialerRole() {
        // Makes the app the dialer role holder and the telecom default dialer, and grants the two
        // permissions PhoneUtils.hasPermission checks.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_DIALER);
        shadowOf(app.getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_DIALER);
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
    }

    private static void idle(long millis) {
        // Advances the paused main looper by millis, running everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Downloads and image fetches run on their own threads and post back to the main looper. */
    private static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 5000;
        // Alternates 10 ms of looper time with 20 ms of real sleep so posted callbacks run while
        // background threads progress; fails after 5 s of real time.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            idle(10);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
