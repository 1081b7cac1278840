/*
 * Full-screen call screen that can show over the lock screen. initViews reads the caller, the call
 * direction and the start time from the launching intent. It also starts a looping background
 * video through ExoPlayer and registers a call-state listener. initData then fills in the number,
 * name and photo from those fields, so it needs initViews to have run first. Answering, by the
 * accept button or the service's connected callback, swaps the ringing layout for the answered
 * one, replaces the video with a blurred still frame and starts a per-second timer. When the
 * service reports the end, the call times and caller details go to MyKeyCallResultActivity and
 * this screen finishes.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.service.CallManager;
import color.phone.call.fast.flash.screen.flashlight.service.MyPhoneCallService;
import color.phone.call.fast.flash.screen.flashlight.utils.BitmapBlurUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.HeadImageUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;
import color.phone.call.fast.flash.screen.flashlight.utils.ShakeAnimationUtils;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class MyKeyOverLayActivity extends MyKeyBasicActivity implements View.OnClickListener {

    private ImageView refuseButton, acceptButton, voiceButton, voiceToggleButton, refuseButtonSmall;
    private TextView timeText;
    /**
     * Taken from the intent's "mFirstCallTime", or the moment initViews ran if that extra is
     * absent; forwarded unchanged to the result screen.
     */
    private long firstCallTime;
    private boolean callEnded;
    private MyPhoneCallService.CallType callType;
    private String phoneNumber;
    private String phoneName;
    private Bitmap phonePhoto;
    private View speakerLayout, timeLayout, answeredLayout, ringingLayout;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Static, so it is shared by every instance of this activity; both answer paths reset it to 0
     * before starting the timer, and formatDuration turns it into the time label.
     */
    private static long elapsedSeconds;
    /**
     * Wall-clock milliseconds when onCallAnswered ran; stays 0 for a call never reported as
     * connected, and is sent to the result screen as "mAnswerCallTime".
     */
    private long answerTime;
    /**
     * isAccepted is set only by onCallAnswered; isFromRinging is true for incoming calls and false
     * for outgoing ones, as chosen in initViews.
     */
    private boolean isAccepted, isFromRinging;

    /**
     * Cleared only in onDestroy; onResume finishes the activity when it is false.
     */
    private boolean isActive = true;

    /**
     * Receives the blurred first video frame once the call is answered, or a gray background if
     * extracting that frame fails.
     */
    private ImageView avatarBackground;

    /**
     * Parsed from ColorCallApplication.getVideoPath() in initViews; setThumbnail does nothing
     * while it is null.
     */
    Uri videoUri = null;
    private SimpleExoPlayer player;
    private PlayerView videoBackground;

    /**
     * Looks the number up through the contacts PhoneLookup filter URI and returns the display name
     * of the first matching row. Returns null for an empty or null number, when nothing matches,
     * or when the query throws, in which case the exception is only printed. The finally block
     * closes the cursor in every case.
     */
    public static String getContactName(Context context, String phoneNumber, int flag) {
        initStatic(1);
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        String contactName = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(phoneNumber).build(),
                    new String[]{
                            ContactsContract.PhoneLookup._ID,
                            ContactsContract.PhoneLookup.DISPLAY_NAME
                    },
                    null,
                    null,
                    null);
            decorate("1");
            if (cursor != null && cursor.moveToFirst()) {
                contactName = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            return contactName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactName;
    }

    /**
     * Formats a count of seconds as minutes and seconds, each padded to two digits: 125 gives min
     * 2 and sec 5, so "02:05". Minutes are not folded into hours, so 6000 gives "100:00"; null or
     * negative input gives "00:00".
     */
    public static String formatDuration(Long duration) {
        if (duration == null || duration < 0) {
            return "00:00";
        }
        long min = duration / 60;
        long sec = duration % 60;
        String str = "";
        str += (min < 10 ? "0" + min : min) + ":";
        str += sec < 10 ? "0" + sec : sec;
        return str;
    }


    /**
     * Takes the sync frame closest to time 0 from videoUri, blurs it and shows it in
     * avatarBackground. The retriever is released in finally even if decoding fails. A null or
     * recycled frame leaves the view unchanged, and any exception falls back to a gray background.
     */
    private void setThumbnail() {
        Bitmap thumbnail;
        try {
            if (videoUri != null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                try {
                    retriever.setDataSource(MyKeyOverLayActivity.this, videoUri);
                    thumbnail = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } finally {
                    retriever.release();
                }
                if (thumbnail == null || thumbnail.isRecycled()) return;

                Bitmap temp = BitmapBlurUtils.blurWithLimit(thumbnail, 20, 400);
                // The blur may hand back the same bitmap; the source is recycled only when a
                // separate result came back, so the bitmap being displayed is never the one
                // recycled.
                if (temp != thumbnail && !thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
                avatarBackground.setImageBitmap(temp);
            }
        } catch (Exception e) {
            avatarBackground.setBackgroundColor(Color.GRAY);
        }
    }

    /**
     * Ticks once a second, starting one second after it is called. Timer threads cannot touch
     * views, so each tick is posted to the main looper. A running timer is stopped first, since
     * both the accept button and the connected callback start it.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        elapsedSeconds++;
                        timeText.setText(formatDuration(elapsedSeconds));
                    }
                });
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Cancelling the Timer also discards its scheduled task; nulling the field makes a second
     * call, as from the end paths and onDestroy, do nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void preloadValues() {
        for (int i = 0; i < 2; i++) {
            init(i);
        }
    }

    /**
     * Runs from the service's onCallConnected callback. Unlike the accept button, it also shows
     * the speaker and time rows that initViews hid for outgoing calls. It sets isAccepted and
     * records answerTime for the result screen. Zeroing elapsedSeconds and restarting the timer
     * means a timer already started by the accept button begins again from 0.
     */
    public void onCallAnswered() {
        ringingLayout.setVisibility(View.GONE);
        answeredLayout.setVisibility(View.VISIBLE);
        speakerLayout.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        isAccepted = true;
        elapsedSeconds = 0;
        answerTime = System.currentTimeMillis();
        startTimer();
        // The player is released before setThumbnail, so the video stops and its view is detached;
        // the blurred frame then stands in its place.
        releasePlayer(-100);
        setThumbnail();
    }

    /**
     * Detaches the player from the view first, then mutes, stops and releases it and nulls the
     * field. Later calls, such as the one in onDestroy after answering, therefore skip that part.
     * Exceptions are logged and swallowed.
     */
    public void releasePlayer(int flag) {
        try {
            addTwo(flag);
            if (videoBackground != null) {
                videoBackground.setPlayer(null);
                videoBackground.setPlaybackPreparer(null);
            }

            if (player != null) {
                player.setPlayWhenReady(false);
                player.setVolume(0f);
                player.stop();
                player.release();
                player = null;
            }

        } catch (Exception e) {
            Log.i(ColorCallApplication.TAG, "OverlayActivity releaseExoPlayer" + e);
        }
    }

    public int addTwo(int n) {
        int b = n + 1;
        return b + 1;
    }


    /**
     * Returns 2 plus three times n, added in the loop: n = 1 gives 5, n = 0 gives 2.
     */
    public int init(int n) {
        int a = 2;
        for (int i = 0; i < 3; i++) {
            a += n;
        }
        return a;
    }

    /**
     * Same arithmetic as init, callable without an instance: n = 1 gives 5.
     */
    public static int initStatic(int n) {
        int a = 2;
        for (int i = 0; i < 3; i++) {
            a += n;
        }
        return a;
    }

    public static String decorate(String s) {
        return "st" + s;
    }

    /**
     * The number label keeps its layout text when phoneNumber is empty. The name falls back from
     * the intent's name to a contacts lookup and then to "Unknown contact". A name found in
     * contacts is stored in phoneName, so the result screen receives it too. The photo comes from
     * the intent, or HeadImageUtils supplies one.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        voiceButton = findViewById(R.id.yijing_jieting_btn_voice);

        voiceButton.setOnClickListener(this);

        TextView numberText = findViewById(R.id.id_txt_number);
        if (!TextUtils.isEmpty(phoneNumber))
            numberText.setText(phoneNumber);
        TextView nameText = findViewById(R.id.id_txt_name);
        String name;
        if (!TextUtils.isEmpty(phoneName)) {
            name = phoneName;
        } else {
            name = getContactName(this, phoneNumber, -100);
            if (TextUtils.isEmpty(name)) name = "Unknown contact";
            else phoneName = name;
        }
        nameText.setText(name);

        ImageView photo = findViewById(R.id.id_image_avatar);
        if (phonePhoto != null) {
            photo.setImageBitmap(phonePhoto);
        } else {
            HeadImageUtils.loadUsedHead(MyKeyOverLayActivity.this, photo);
        }
    }

    /**
     * Reads the launching intent, wires the views, starts the background video and registers the
     * call-state listener. Only a "callType" of exactly "1" counts as outgoing. A missing or
     * different value is treated as incoming, which sets isFromRinging.
     */
    @Override
    protected void initViews() {
        init(1);
        Intent intent = getIntent();
        firstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
        phoneNumber = intent.getStringExtra("phoneNum");
        phoneName = intent.getStringExtra("phoneName");
        phonePhoto = intent.getParcelableExtra("phonePhoto");
        String back = intent.getStringExtra("callType");
        if (!TextUtils.isEmpty(back) && back.equals("1")) {
            callType = MyPhoneCallService.CallType.CALL_OUT;
            isFromRinging = false;
        } else {
            callType = MyPhoneCallService.CallType.CALL_IN;
            isFromRinging = true;
        }

        videoBackground = findViewById(R.id.id_video_bg);

        timeText = findViewById(R.id.yijing_txt_time);
        answeredLayout = findViewById(R.id.ly_yijing_jieting);
        ringingLayout = findViewById(R.id.ly_jieting);
        // Same id as voiceButton in initData, so both fields refer to the one speaker toggle.
        voiceToggleButton = findViewById(R.id.yijing_jieting_btn_voice);
        avatarBackground = findViewById(R.id.yijing_jieting_bg);
        refuseButtonSmall = findViewById(R.id.yijing_jieting_btn_refuse);
        speakerLayout = findViewById(R.id.ly_yijing_jieting_speaker);
        timeLayout = findViewById(R.id.ly_yijing_jieting_time);

        decorate("1");
        // Any failure while building the player is logged, and the screen carries on without
        // video; the buttons and layouts below are set up either way.
        try {
            Log.d("overlaydebug", "4444   " + ColorCallApplication.getVideoPath());
            videoUri = Uri.parse(ColorCallApplication.getVideoPath());
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory
                    (this, Util.getUserAgent(this, "ColorCallApplication"), bandwidthMeter);
            ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
            // Playback starts as soon as prepare completes, and REPEAT_MODE_ALL loops the clip
            // until releasePlayer runs.
            player.setPlayWhenReady(true);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            videoBackground.setUseController(false);

            // Video sound is off unless the "mykey_use_video_voice" preference is true;
            // CallManager is given the same choice, so the two stay in step.
            boolean isWithAudio = PrefsHelper.getBooleanOr("mykey_use_video_voice", false);
            if (isWithAudio) {
                player.setVolume(1.0f);
                CallManager.getInstance().setVideoVoiceEnabled(true);
            } else {
                CallManager.getInstance().setVideoVoiceEnabled(false);
                player.setVolume(0f);
            }
            player.prepare(videoSource);
            videoBackground.setPlayer(player);
            // A background color of 0 is fully transparent, so the view paints no solid color of
            // its own.
            videoBackground.setBackgroundColor(0);
            videoBackground.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);

        } catch (Exception e) {
            Log.i(ColorCallApplication.TAG, "OverLayActivity videoView error:" + e);
            e.printStackTrace();
        }


        acceptButton = findViewById(R.id.id_btn_accept);
        acceptButton.startAnimation(ShakeAnimationUtils.createShakeAnimation(true));
        acceptButton.setOnClickListener(this);
        refuseButton = findViewById(R.id.id_btn_refuse);
        refuseButton.setOnClickListener(this);
        refuseButtonSmall.setOnClickListener(this);
        voiceToggleButton.setOnClickListener(this);

        preloadValues();

        // An outgoing call starts on the answered layout, but its speaker and time rows stay
        // hidden until onCallAnswered shows them on connection.
        if (callType == MyPhoneCallService.CallType.CALL_OUT) {
            ringingLayout.setVisibility(View.GONE);
            answeredLayout.setVisibility(View.VISIBLE);
            speakerLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
        }

        // The listener is registered only when the service exists; without it neither the end nor
        // the connected callback reaches this screen, and only the buttons drive it.
        if (CallManager.getInstance().callService != null) {
            CallManager.getInstance().callService.setCallStateListener(new MyPhoneCallService.CallStateListener() {
                @Override
                public void onCallEnded() {
                    callEnded = true;
                    stopTimer();
                    try {
                        if (player != null) player.setVolume(0f);
                        CallManager.getInstance().endCall();
                        Intent intent = new Intent(MyKeyOverLayActivity.this, MyKeyCallResultActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("mFirstCallTime", firstCallTime);
                        intent.putExtra("isAcceptCall", isAccepted);
                        intent.putExtra("isFromRinging", isFromRinging);
                        intent.putExtra("mAnswerCallTime", answerTime);
                        intent.putExtra("mEndCallTime", System.currentTimeMillis());
                        intent.putExtra("phoneName", phoneName);
                        intent.putExtra("phonePhoto", phonePhoto);
                        intent.putExtra("phoneNum", phoneNumber);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        finish();
                    }
                }

                @Override
                public void onCallConnected() {
                    onCallAnswered();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Accepting does not set isAccepted or answerTime; those wait for onCallConnected,
            // which runs onCallAnswered and restarts the timer from 0.
            case R.id.id_btn_accept:
                CallManager.getInstance().acceptCall();
                elapsedSeconds = 0;
                startTimer();
                ringingLayout.setVisibility(View.GONE);
                answeredLayout.setVisibility(View.VISIBLE);
                releasePlayer(-100);
                setThumbnail();
                break;
            // Both refuse buttons end the call and close this screen directly, without the result
            // screen that onCallEnded would open.
            case R.id.id_btn_refuse:
            case R.id.yijing_jieting_btn_refuse:
                stopTimer();
                try {
                    if (player != null) player.setVolume(0f);
                } catch (Exception e) {

                }
                CallManager.getInstance().endCall();
                finish();
                break;
            // The selected state doubles as the speaker state: each tap flips it and turns the
            // speaker on or off to match.
            case R.id.yijing_jieting_btn_voice:
                voiceToggleButton.setSelected(!voiceToggleButton.isSelected());
                if (voiceToggleButton.isSelected()) {
                    CallManager.getInstance().speakerOn();
                } else {
                    CallManager.getInstance().speakerOff();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isAccepted = false;
        isFromRinging = false;
        // answerTime stays 0 unless onCallAnswered runs later, and that 0 reaches the result
        // screen for an unanswered call.
        answerTime = 0L;

        AudioManager audioManager =
                (AudioManager) getSystemService(AUDIO_SERVICE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        stopTimer();
        releasePlayer(-100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only mutes the video; it keeps playing until answering or onDestroy releases it.
        try {
            if (player != null) player.setVolume(0f);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isActive) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        // Window flags are set while the layout id is fetched, before the content is shown;
        // FLAG_DISMISS_KEYGUARD also dismisses a non-secure keyguard.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);// 表示一个窗口可以在 keyguard 在降低个人隐私安全层上show;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 当窗口可见的时候，让该窗口开启屏幕;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);// 屏幕被关闭，但是被该标志打开
        return R.layout.layout_activity_overlay;
    }
}
