/*
 * Shows a transparent layout, then finishes itself after a delay taken from remote config,
 * ignoring the back key until then.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import color.phone.call.fast.flash.screen.flashlight.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MyKeyTransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_transparent);
        // The config string is parsed straight into the sleep time in milliseconds. An empty or
        // non-numeric value keeps the default of 3000.
        String seconds = FirebaseRemoteConfig.getInstance().getString("ad_transparent_activity_seconds");
        int delay = 3000;
        if (!TextUtils.isEmpty(seconds)) {
            try {
                delay = Integer.parseInt(seconds);
            } catch (Exception ignored) {

            }
        }
        final int finalDelay = delay;
        // A background thread sleeps for the delay and then calls finish. If it is interrupted, it
        // logs the trace and finishes early.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(finalDelay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot close the activity before the delay ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
