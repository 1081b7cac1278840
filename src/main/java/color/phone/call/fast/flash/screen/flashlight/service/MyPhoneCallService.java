/*
 * Takes each call the telecom system adds and makes it the call CallManager acts on. For an
 * incoming call that is still ringing, it starts a torch strobe when the flash setting is on. It
 * then opens the call screen with the number, the direction and the time the call was added. One
 * callback object, registered on every added call, stops the strobe when the call becomes active
 * or disconnects, unmutes the ring stream on disconnect, and informs the listener that the call
 * screen sets. Removing a call unregisters the callback and clears CallManager's call only if that
 * call is still the one held.
 */
package color.phone.call.fast.flash.screen.flashlight.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telecom.Call;
import android.telecom.InCallService;
import android.util.Log;

import color.call.FlashlightManager;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyOverLayActivity;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;

/**
 * Bound by the system while the app is the default dialer. Each added call opens the call screen,
 * and the call's state changes are passed on to it through CallStateListener.
 */
public class MyPhoneCallService extends InCallService {

    /**
     * Decided once in onCallAdded and passed to the call screen as the string "1" for outgoing and
     * "0" for incoming.
     */
    public enum CallType {
        CALL_IN, CALL_OUT
    }

    public interface CallStateListener {
        void onCallEnded();

        void onCallConnected();
    }

    /**
     * May be null: the callback checks it before each use, so a state change that comes before the
     * call screen registers reaches no listener.
     */
    private CallStateListener callStateListener;
    private FlashlightManager flashManager;

    private final Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            Log.d(ColorCallApplication.TAG, "MyPhoneCallService onStateChanged state=" + state);
            if (state == Call.STATE_ACTIVE) {
                stopFlash();
                if (callStateListener != null) {
                    callStateListener.onCallConnected();
                }
            } else if (state == Call.STATE_DISCONNECTED) {
                stopFlash();
                // Undoes any ring mute that setVideoVoiceEnabled(true) applied for the theme
                // video's own sound.
                CallManager.getInstance().setVideoVoiceEnabled(false);
                if (callStateListener != null) {
                    callStateListener.onCallEnded();
                }
            }
        }
    };

    public void setCallStateListener(CallStateListener listener) {
        this.callStateListener = listener;
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        call.registerCallback(callCallback);
        // CallManager holds a single call, so a second added call replaces the first there.
        CallManager.getInstance().callService = this;
        CallManager.getInstance().call = call;

        CallType callType = isOutgoing(call) ? CallType.CALL_OUT : CallType.CALL_IN;
        Log.d(ColorCallApplication.TAG, "MyPhoneCallService onCallAdded callType=" + callType);
        // The strobe starts only for a call still ringing when it is added and only with the flash
        // preference on, which counts as off when unset.
        if (callType == CallType.CALL_IN && call.getState() == Call.STATE_RINGING
                && PrefsHelper.getBooleanOr("colorcall_enableFlash", false)) {
            flashManager = FlashlightManager.getInstance(this);
            flashManager.setDelay(300).startStrobe();
        }

        Uri handle = call.getDetails().getHandle();
        Intent intent = new Intent(this, MyKeyOverLayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes the handle's part after the scheme as the number; a call with no handle passes
        // null.
        intent.putExtra("phoneNum", handle != null ? handle.getSchemeSpecificPart() : null);
        intent.putExtra("callType", callType == CallType.CALL_OUT ? "1" : "0");
        // The time the call was added, in milliseconds, for the call screen.
        intent.putExtra("mFirstCallTime", System.currentTimeMillis());
        startActivity(intent);
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        call.unregisterCallback(callCallback);
        // The identity check leaves a newer call in place when an older one is removed.
        if (CallManager.getInstance().call == call) {
            CallManager.getInstance().call = null;
        }
    }

    /**
     * A call placed from this device is added while dialing or connecting; from API 29 the call's
     * direction says it too.
     */
    private boolean isOutgoing(Call call) {
        int state = call.getState();
        if (state == Call.STATE_DIALING || state == Call.STATE_CONNECTING
                || state == Call.STATE_SELECT_PHONE_ACCOUNT) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && call.getDetails().getCallDirection() == Call.Details.DIRECTION_OUTGOING;
    }

    /**
     * Stops the strobe on the manager that started it, since FlashlightManager.getInstance would
     * replace its torch controller.
     */
    private void stopFlash() {
        if (flashManager != null) {
            flashManager.release();
            flashManager = null;
        }
    }
}
