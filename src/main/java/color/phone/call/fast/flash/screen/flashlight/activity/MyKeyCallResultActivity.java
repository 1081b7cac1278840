/*
 * Fills a call summary screen from the extras of the intent that started it: the caller's name or,
 * failing that, the number, then the number, then either the talk time or a not-answered note. The
 * base class runs initViews before initData, so the three text views exist before they are filled.
 * The "colorcall_result" preference, which counts as on when unset, is read first, and when it is
 * off the screen finishes without filling anything.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;

/**
 * Shown by the call screen when a call ends: the caller, the number and the talk time. The
 * settings page's call result switch turns it off.
 */
public class MyKeyCallResultActivity extends MyKeyBasicActivity {

    private TextView nameText, numberText, durationText;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_call_result;
    }

    @Override
    protected void initViews() {
        nameText = findViewById(R.id.id_txt_result_name);
        numberText = findViewById(R.id.id_txt_result_number);
        durationText = findViewById(R.id.id_txt_result_duration);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (!PrefsHelper.getBooleanOr("colorcall_result", true)) {
            finish();
            return;
        }
        Intent intent = getIntent();
        String phoneName = intent.getStringExtra("phoneName");
        String phoneNumber = intent.getStringExtra("phoneNum");
        // An empty or missing name falls back to the number, which may itself be null when the
        // extra is absent.
        nameText.setText(!TextUtils.isEmpty(phoneName) ? phoneName : phoneNumber);
        numberText.setText(phoneNumber);
        if (intent.getBooleanExtra("isAcceptCall", false)) {
            long answerTime = intent.getLongExtra("mAnswerCallTime", 0L);
            long endTime = intent.getLongExtra("mEndCallTime", 0L);
            // The extras are in milliseconds, so an answer at 10000 and an end at 75000 give 65
            // seconds to formatDuration; a missing time reads as 0.
            durationText.setText(MyKeyOverLayActivity.formatDuration((endTime - answerTime) / 1000));
        } else {
            durationText.setText("Call not answered");
        }
    }
}
