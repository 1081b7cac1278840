package color.phone.call.fast.flash.screen.flashlight.service;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.VideoProfile;
import android.util.Log;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

/**
 * Acts on the current call for the call screen. MyPhoneCallService sets the call and itself here.
 */
public class CallManager {

    private static CallManager instance;

    public MyPhoneCallService callService;
    public Call call;

    private CallManager() {
    }

    /**
     * Created on first use and shared by the call service and the call screen.
     */
    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    public void acceptCall() {
        if (call != null) {
            // Always answered as audio only, never with video.
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    /**
     * A ringing call is rejected; any other call is disconnected.
     */
    public void endCall() {
        if (call == null) {
            return;
        }
        Log.d(ColorCallApplication.TAG, "CallManager endCall state=" + call.getState());
        if (call.getState() == Call.STATE_RINGING) {
            // The false flag and null text mean no text message is sent to the caller.
            call.reject(false, null);
        } else {
            call.disconnect();
        }
    }

    public void speakerOn() {
        if (callService != null) {
            // Does nothing until MyPhoneCallService has set callService.
            callService.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
        }
    }

    public void speakerOff() {
        if (callService != null) {
            callService.setAudioRoute(CallAudioState.ROUTE_EARPIECE);
        }
    }

    /**
     * When the theme's video plays its own sound the ringtone is muted, so the two do not play
     * together.
     */
    public void setVideoVoiceEnabled(boolean enabled) {
        AudioManager audioManager = (AudioManager) ColorCallApplication.getAppContext()
                .getSystemService(Context.AUDIO_SERVICE);
        // Flags of 0 show no volume panel and play no sound for the change.
        audioManager.adjustStreamVolume(AudioManager.STREAM_RING,
                enabled ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }
}
