/*
 * Calls are handed to MyPhoneCallService the way the telecom host would hand them, and the tests
 * follow them to the overlay call screen and the result screen. newCall builds a real Call by
 * reflection; its adapter is a proxy that records each host request by method name in telecom.
 * ring() adds a call and builds the overlay from the intent the service started, and hostSets()
 * changes a call's state and fires its callbacks. boot() registers a contacts provider that knows
 * one number, sets the preferences each test needs and creates the service, which newCall needs.
 */
package color.phone.call.fast.flash.screen.flashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallAdapter;
import android.telecom.Phone;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.TestHost;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyCallResultActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyOverLayActivity;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;
import color.phone.call.fast.flash.screen.flashlight.utils.ThemePaths;

import com.android.internal.telecom.IInCallAdapter;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Calls delivered to MyPhoneCallService as the telecom host does, through the call screen
 * to the call result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {
    /**
     * The only number the contacts provider resolves to a name.
     */
    private static final String ALICE = "5550100";
    /** What the telecom host was asked to do with the calls. */
    private final List<String> telecom = new ArrayList<>();
    /**
     * Set by boot(); newCall reads its mPhone, so boot must run first.
     */
    private MyPhoneCallService service;

    /** The contacts the device holds: one, Alice. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and order. There is one row only when the lookup's last
         * path segment equals ALICE; any other number gets an empty cursor, which the screens show
         * as "Unknown contact".
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.DISPLAY_NAME});
            if (ALICE.equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{1, "Alice"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void boot(boolean videoVoice, boolean flash) {
        TestHost.boot();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PrefsHelper.putBoolean("mykey_use_video_voice", videoVoice);
        PrefsHelper.putBoolean("colorcall_enableFlash", flash);
        PrefsHelper.putBoolean("colorcall_result", true);
        ColorCallApplication.setCurrentVideo(ThemePaths.SAMPLE_VIDEO_TWO);
        // Created last, after the provider, preferences and video are in place.
        service = Robolectric.setupService(MyPhoneCallService.class);
    }

    private Call newCall(String number, int state, int direction) {
        IInCallAdapter host = (IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    telecom.add(method.getName());
                    return null;
                });
        // Call's constructor is hidden, so it is called by reflection with the service's phone, an
        // id of "call" plus the count of requests so far, and the recording adapter.
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Phone.class, ReflectionHelpers.getField(service, "mPhone")),
                ClassParameter.from(String.class, "call" + telecom.size()),
                ClassParameter.from(InCallAdapter.class, new InCallAdapter(host)),
                ClassParameter.from(String.class, "com.android.server.telecom"),
                ClassParameter.from(int.class, 35));
        // The state is set both on the call and in its details; the handle is a tel: URI, so the
        // number is its scheme-specific part.
        shadowOf(call).setState(state);
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", number, null))
                .setState(state).setCallDirection(direction).build());
        return call;
    }

    /** The host adds the call to the bound service; returns the call screen the service started. */
    private MyKeyOverLayActivity ring(Call call) {
        // The shadow registers the call as the service's, and onCallAdded is then invoked directly
        // as the host would; the next started intent is taken to be the overlay.
        shadowOf(service).addCall(call);
        service.onCallAdded(call);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MyKeyOverLayActivity.class, started).setup().get();
    }

    private static void hostSets(Call call, int state) {
        // Sets the state, then runs the registered callbacks; the idle runs the UI work they post.
        shadowOf(call).setState(state);
        shadowOf(call).triggerStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MyKeyOverLayActivity overlay, int id) {
        return ((TextView) overlay.findViewById(id)).getText().toString();
    }

    private static boolean shown(MyKeyOverLayActivity overlay, int id) {
        return overlay.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean ringMuted() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        return audio.isStreamMute(AudioManager.STREAM_RING);
    }

    /** A ringing call from a contact, video voice and flash on call chosen. */
    @Test
    public void incomingCallShowsContactVideoAndStrobes() throws Exception {
        // Video voice and flash on.
        boot(true, true);
        Call call = newCall(ALICE, Call.STATE_RINGING, Call.Details.DIRECTION_INCOMING);
        MyKeyOverLayActivity overlay = ring(call);

        assertEquals("Alice", text(overlay, R.id.id_txt_name));
        assertEquals(ALICE, text(overlay, R.id.id_txt_number));
        assertNotNull(((ImageView) overlay.findViewById(R.id.id_image_avatar)).getDrawable());
        assertTrue(shown(overlay, R.id.ly_jieting));
        assertFalse(shown(overlay, R.id.ly_yijing_jieting));
        SimpleExoPlayer player = ((PlayerView) overlay.findViewById(R.id.id_video_bg)).getPlayer();
        assertEquals(ThemePaths.SAMPLE_VIDEO_TWO, player.getMediaSource().getUri().toString());
        assertTrue(player.getPlayWhenReady());
        assertEquals(1f, player.getVolume(), 0f);
        // With video voice, the video plays at full volume while the ring stream is muted.
        assertTrue(ringMuted());

        boolean on = false, offAfterOn = false;
        // For up to 5 s of real time, each round advances the looper 20 ms. It passes only on an
        // on-to-off change: offAfterOn is computed before on takes this round's reading, so a
        // torch that stays on or never lights fails.
        for (long end = System.nanoTime() + 5_000_000_000L; System.nanoTime() < end && !offAfterOn; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean torch = TestHost.torchOn();
            offAfterOn = on && !torch;
            on |= torch;
        }
        assertTrue("the torch strobes while the call rings", offAfterOn);

        // After the disconnect, 1 s of looper time and 100 ms of real time must turn the torch off
        // and unmute ringing.
        hostSets(call, Call.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
        assertFalse(TestHost.torchOn());
        assertFalse(ringMuted());
    }

    /** Accept answers, the answered controls and the timer show, the speaker toggles. */
    @Test
    public void acceptRunsTimerAndSpeaker() throws Exception {
        boot(false, false);
        Call call = newCall(ALICE, Call.STATE_RINGING, Call.Details.DIRECTION_INCOMING);
        MyKeyOverLayActivity overlay = ring(call);

        overlay.findViewById(R.id.id_btn_accept).performClick();
        // Accept sends exactly one request: answerCall.
        assertEquals(List.of("answerCall"), telecom);
        hostSets(call, Call.STATE_ACTIVE);
        assertFalse(shown(overlay, R.id.ly_jieting));
        assertTrue(shown(overlay, R.id.ly_yijing_jieting));
        assertTrue(shown(overlay, R.id.ly_yijing_jieting_time));
        // The timer follows real time but updates its text on the looper, so the test sleeps and
        // idles until the text leaves 00:00 (at most 3 s), then 300 ms more, and still expects
        // 00:01.
        for (long end = System.nanoTime() + 3_000_000_000L; System.nanoTime() < end
                && "00:00".equals(text(overlay, R.id.yijing_txt_time)); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:01", text(overlay, R.id.yijing_txt_time));

        // Each tap flips the route: speaker, then earpiece.
        overlay.findViewById(R.id.yijing_jieting_btn_voice).performClick();
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        overlay.findViewById(R.id.yijing_jieting_btn_voice).performClick();
        assertEquals(CallAudioState.ROUTE_EARPIECE, service.getCallAudioState().getRoute());
    }

    /** The other side hangs up; the result screen shows, unless its switch is off. */
    @Test
    public void hangUpOpensCallResult() throws Exception {
        boot(false, false);
        Call call = newCall(ALICE, Call.STATE_RINGING, Call.Details.DIRECTION_INCOMING);
        MyKeyOverLayActivity overlay = ring(call);
        hostSets(call, Call.STATE_ACTIVE);
        // 1100 ms of real time between active and disconnected gives a duration that the result
        // screen shows as 00:01.
        Thread.sleep(1100);
        hostSets(call, Call.STATE_DISCONNECTED);

        assertTrue(overlay.isFinishing());
        // The intent the finishing overlay started for the result screen.
        Intent started = shadowOf(overlay).getNextStartedActivity();
        MyKeyCallResultActivity result = Robolectric.buildActivity(MyKeyCallResultActivity.class, started).setup().get();
        assertFalse(result.isFinishing());
        assertEquals("Alice", ((TextView) result.findViewById(R.id.id_txt_result_name)).getText().toString());
        assertEquals(ALICE, ((TextView) result.findViewById(R.id.id_txt_result_number)).getText().toString());
        assertEquals("00:01", ((TextView) result.findViewById(R.id.id_txt_result_duration)).getText().toString());

        PrefsHelper.putBoolean("colorcall_result", false);
        // The same intent with the result switch off: the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(MyKeyCallResultActivity.class, started).setup().get().isFinishing());
    }

    /** Refuse rejects and closes; an outgoing call to an unknown number opens answered. */
    @Test
    public void refuseOutgoingAndUnknownNumber() {
        boot(false, false);
        Call ringing = newCall(ALICE, Call.STATE_RINGING, Call.Details.DIRECTION_INCOMING);
        MyKeyOverLayActivity overlay = ring(ringing);
        // Refuse sends only rejectCall and closes the overlay.
        overlay.findViewById(R.id.id_btn_refuse).performClick();
        assertEquals(List.of("rejectCall"), telecom);
        assertTrue(overlay.isFinishing());

        // Dialing out to a number the provider does not know.
        Call outgoing = newCall("5550199", Call.STATE_DIALING, Call.Details.DIRECTION_OUTGOING);
        overlay = ring(outgoing);
        assertFalse(shown(overlay, R.id.ly_jieting));
        assertTrue(shown(overlay, R.id.ly_yijing_jieting));
        assertEquals("Unknown contact", text(overlay, R.id.id_txt_name));
        // No video voice here: volume 0 and ringing not muted.
        assertEquals(0f, ((PlayerView) overlay.findViewById(R.id.id_video_bg)).getPlayer().getVolume(), 0f);
        assertFalse(ringMuted());
    }

    @Test
    public void formatDurationIsMinutesAndSeconds() {
        TestHost.boot();
        // Seconds to mm:ss: 125 is 2 min 5 s, giving 02:05. Minutes are not capped at two digits
        // (6000 gives 100:00), and negative or null gives 00:00.
        assertEquals("00:00", MyKeyOverLayActivity.formatDuration(0L));
        assertEquals("00:09", MyKeyOverLayActivity.formatDuration(9L));
        assertEquals("02:05", MyKeyOverLayActivity.formatDuration(125L));
        assertEquals("100:00", MyKeyOverLayActivity.formatDuration(6000L));
        assertEquals("00:00", MyKeyOverLayActivity.formatDuration(-1L));
        assertEquals("00:00", MyKeyOverLayActivity.formatDuration(null));
    }

    /** Only callType "1" is outgoing (answered layout); anything else, or none, rings. */
    @Test
    public void callTypeFromIntent() {
        TestHost.boot();
        for (String type : new String[]{"1", "0", "2", null}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyKeyOverLayActivity.class)
                    .putExtra("phoneNum", ALICE).putExtra("callType", type);
            MyKeyOverLayActivity overlay = Robolectric.buildActivity(MyKeyOverLayActivity.class, intent).setup().get();
            // type labels the failure, null included; only "1" gets the answered layout.
            assertEquals(type, !"1".equals(type), shown(overlay, R.id.ly_jieting));
            assertEquals(type, "1".equals(type), shown(overlay, R.id.ly_yijing_jieting));
        }
    }

    /** endCall rejects a ringing call and disconnects any other; without a call it does nothing. */
    @Test
    public void endCallRejectsRingingElseDisconnects() {
        boot(false, false);
        CallManager manager = CallManager.getInstance();
        // With no call, endCall sends nothing, which is why the list below holds just four
        // requests.
        manager.call = null;
        manager.endCall();
        // RINGING gives rejectCall; ACTIVE, DIALING and HOLDING each give disconnectCall, in that
        // order.
        for (int state : new int[]{Call.STATE_RINGING, Call.STATE_ACTIVE, Call.STATE_DIALING, Call.STATE_HOLDING}) {
            manager.call = newCall(ALICE, state, Call.Details.DIRECTION_INCOMING);
            manager.endCall();
        }
        assertEquals(List.of("rejectCall", "disconnectCall", "disconnectCall", "disconnectCall"), telecom);
    }
}
