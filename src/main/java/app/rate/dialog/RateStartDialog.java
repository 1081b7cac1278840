/*
 * Shows the second step of the rating prompt: a centered, non-cancelable dialog of fixed 280 by
 * 360 dp. Close and later both store today's date under config/rate_time and dismiss; rate now
 * stores "yes" under config/rate, calls RateLauncher.open with the context, then dismisses. Views
 * and listeners are built in onCreate.
 */
package app.rate.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.utils.DensityUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RateStartDialog extends Dialog {

    private Context context;

    public RateStartDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    private void bindCloseButton(View dialogView, Context context) {
        dialogView.findViewById(R.id.rate_close).setOnClickListener(view -> {
            // Close and later store the same date, so either one postpones the prompt the same
            // way.
            PrefsHelper.putStringIn(context.getApplicationContext(), "config", "rate_time", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            dismiss();
        });
    }

    private void bindLaterButton(View dialogView, Context context) {
        dialogView.findViewById(R.id.later).setOnClickListener(view -> {
            PrefsHelper.putStringIn(context.getApplicationContext(), "config", "rate_time", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            dismiss();
        });
    }

    private void bindRateNowButton(View dialogView, Context context) {
        View.OnClickListener listener = view -> {
            // The rate flag is saved before the launcher runs, so it stays stored even if opening
            // fails.
            PrefsHelper.putStringIn(context.getApplicationContext(), "config", "rate", "yes");
            // The context is cast to Activity, so this dialog must be built with an Activity
            // context or the tap throws ClassCastException before the flag is followed by a
            // dismiss.
            RateLauncher.open((Activity) context);
            dismiss();
        };
        dialogView.findViewById(R.id.ratenow).setOnClickListener(listener);
    }

    /**
     * The window is 360 dp tall here against 263 dp in RateDialog; both are centered and ignore
     * outside taps and the back key.
     */
    private void setupWindow(View dialogView, Context context) {
        setContentView(dialogView);
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        attrs.width = DensityUtils.dp2px(context.getApplicationContext(), 280.0f);
        attrs.height = DensityUtils.dp2px(context.getApplicationContext(), 360.0f);
        window.setAttributes(attrs);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void setupViews() {
        // The layout is inflated without a parent, and every bind call below gets the same
        // this.context.
        View dialogView = View.inflate(this.context, R.layout.rate_start_dialog, null);
        Context context = this.context;
        bindCloseButton(dialogView, context);

        Context context2 = this.context;
        bindLaterButton(dialogView, context2);
        Context context3 = this.context;
        bindRateNowButton(dialogView, context3);
        Context context4 = this.context;
        setupWindow(dialogView, context4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }
}
