/*
 * Shows the first step of a rating prompt: a centered dialog of fixed 280 by 263 dp that neither
 * the back key nor an outside tap can close, so only its three buttons end it. Close stores
 * today's date under config/rate_time, dislike stores "yes" under config/rate, and like closes
 * this dialog and opens RateStartDialog. Views and listeners are built in onCreate, so they exist
 * only once the dialog is shown.
 */
package app.rate.dialog;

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

public class RateDialog extends Dialog {

    private Context context;

    public RateDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    // Closing stores today's date so the prompt can be postponed.
    private void bindCloseButton(View dialogView, Context context) {
        View.OnClickListener listener = view -> {
            // The date is written as eight digits, year then month then day, in the device's
            // default locale and time zone.
            PrefsHelper.putStringIn(context.getApplicationContext(), "config", "rate_time", new SimpleDateFormat("yyyyMMdd").format(new Date()));
            dismiss();
        };
        dialogView.findViewById(R.id.rate_close).setOnClickListener(listener);
    }

    private void bindLikeButton(View dialogView, Context context) {
        dialogView.findViewById(R.id.like).setOnClickListener(view -> {
            // This dialog is dismissed before the next one is shown, and the next one gets the
            // same context, so only one rating dialog is on screen.
            dismiss();
            RateStartDialog startDialog = new RateStartDialog(context);
            startDialog.show();
        });
    }

    private void bindDislikeButton(View dialogView, Context context) {
        View.OnClickListener listener = view -> {
            // Dislike writes the same "yes" rate flag that the rate-now button of RateStartDialog
            // writes, so both answers record the same value.
            PrefsHelper.putStringIn(context.getApplicationContext(), "config", "rate", "yes");
            dismiss();
        };
        dialogView.findViewById(R.id.dislike).setOnClickListener(listener);
    }

    private void setupWindow(View dialogView, Context context) {
        // The content view is set before the window attributes are read and changed, and sizes are
        // converted from dp to pixels so the box keeps its size across screen densities.
        setContentView(dialogView);
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        attrs.width = DensityUtils.dp2px(context.getApplicationContext(), 280.0f);
        attrs.height = DensityUtils.dp2px(context.getApplicationContext(), 263.0f);
        window.setAttributes(attrs);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * All three context variables hold the same this.context; the layout is inflated with no
     * parent so the window sizing decides its size.
     */
    private void setupViews() {
        Context context = this.context;
        int m = R.layout.rate_dialog;
        View dialogView = View.inflate(context, m, null);
        Context context2 = this.context;
        bindCloseButton(dialogView, context2);

        bindLikeButton(dialogView, context);
        Context context3 = this.context;
        bindDislikeButton(dialogView, context3);
        setupWindow(dialogView, context3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }
}
