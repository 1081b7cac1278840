/*
 * Settings screen that binds a call-result switch and a flash switch to preferences through a
 * FlashPresenter. It asks for camera permission before flash can be turned on and may offer a
 * rating dialog. initViews runs from onActivityCreated and finds its views on the host activity,
 * so the layout must already be attached there. The switch handlers act only on user presses, so
 * the programmatic setChecked calls in initViews and the permission result do not re-enter them.
 * An about entry opens a document, and a help entry shares the app.
 */
package app.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.utils.ClickAdUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PhoneUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.rate.dialog.RateDialog;

import app.mvp.flash.FlashPresenter;
import app.mvp.flash.ListCallback;
import app.mvp.flash.MaterialLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SettingFragment extends MvpFragment<SettingFragment, FlashPresenter> implements ListCallback {
	private LinearLayout helpButton;
	private View helpLine;
	private LinearLayout aboutButton;

	private ToggleButton callResultSwitch;
	private ToggleButton flashSwitch;

	private void openDocument(View view) {
		// A failure to start the viewer, such as no app handling the intent, is ignored.
		try {
			Uri uri =  Uri.parse("https://docs.google.com/document/d/DOCUMENT_ID/edit");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Throwable t) {
			// ignore
		}
	}

	private void onCallResultToggled(CompoundButton button, boolean isChecked) {
		if (button.isPressed()) {
			presenter.setCallResult(getHostActivity(), isChecked);
		}
	}

	private void onFlashToggled(CompoundButton button, boolean isChecked) {
		if (button.isPressed()) {
			if (isChecked) {
				// Without permission the switch stays visually checked until
				// onCameraPermissionResult sets it.
				if (!PhoneUtils.hasCameraPermission()) {
					requestCameraPermission();
				} else {
					presenter.setFlashEnabled(getHostActivity(), isChecked, -100);
					String isRate = PrefsHelper.getStringFrom(getHostActivity().getApplicationContext(),"config", "rate");
					String rateTime = PrefsHelper.getStringFrom(getHostActivity().getApplicationContext(),"config", "rate_time");

					// The dialog is skipped when config rate is yes or rate_time equals today's
					// date formatted yyyyMMdd; when both are empty it shows.
					if (TextUtils.isEmpty(isRate) || !isRate.contentEquals("yes")) {
						if (TextUtils.isEmpty(rateTime) ||
								!rateTime.contentEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()))) {
							RateDialog mRateDialog = new RateDialog(getHostActivity());
							mRateDialog.show();
						}
					}
				}
			} else {
				presenter.setFlashEnabled(getHostActivity(), isChecked, -100);
			}
		}
	}

	private void onCameraPermissionResult(Permission permission) {
		if (permission.granted) {
			// setChecked here is not a press, so onFlashToggled skips it, and flash is enabled
			// explicitly on the next line.
			flashSwitch.setChecked(true);
			presenter.setFlashEnabled(getHostActivity(), true, -100);
		} else {
			// A denial only unchecks the switch; the stored flash preference is left as it was.
			flashSwitch.setChecked(false);
		}
	}

	private void requestCameraPermission() {
		String[] permissions = new String[]{Manifest.permission.CAMERA};
		// requestEach emits one Permission per requested name, here only camera.
		new RxPermissions(getHostActivity())
				.requestEach(permissions)
				.subscribe(this::onCameraPermissionResult);
	}

	@Override
	public View customView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Inflated with a null parent, so the view is not attached to the container here.
		View view = inflater.inflate(R.layout.layout_fragment_setting, null);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public FlashPresenter create() {
		// The presenter is backed by a MaterialLoader for its material list.
		return new FlashPresenter(new MaterialLoader());
	}

	public int computeStep() {
		// Adds 10 twice to 10, so it always returns 30.
		int result = 10;
		for (int i = 1; i <= 2; i = i + 1) {
			result += 10;
		}
		return result;
	}

	public String buildTag() {
		// Always returns abc123.
		return new StringBuilder().append("abc").append("123").toString();
	}

	public String buildVersionTag() {
		return new StringBuilder().append("abc").append("123").toString();
	}

	public void initViews() {
		buildVersionTag();
		aboutButton = getHostActivity().findViewById(R.id.id_btn_about);
		aboutButton.setOnClickListener(this::openDocument);
		callResultSwitch = getHostActivity().findViewById(R.id.switch_enable_call_result);
		// Call result defaults to on and flash to off when the preference is absent; listeners are
		// attached after setChecked.
		boolean showResult = PrefsHelper.getBooleanOr("colorcall_result", true);
		callResultSwitch.setChecked(showResult);
		callResultSwitch.setOnCheckedChangeListener(this::onCallResultToggled);

		flashSwitch = getHostActivity().findViewById(R.id.id_btn_led);
		boolean enableFlash = PrefsHelper.getBooleanOr("colorcall_enableFlash", false);
		flashSwitch.setChecked(enableFlash);
		flashSwitch.setOnCheckedChangeListener(this::onFlashToggled);
		helpButton = getHostActivity().findViewById(R.id.id_btn_help);
		helpLine = getHostActivity().findViewById(R.id.id_line_help);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareApp(getHostActivity());
			}
		});
		// The help entry and ClickAdUtils initialization need the mykey_useTheme preference and
		// Android P or later; otherwise the entry and its divider are hidden.
		if (PrefsHelper.getBooleanOr("mykey_useTheme", false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			ClickAdUtils.initialize();
			helpButton.setVisibility(View.VISIBLE);
			helpLine.setVisibility(View.VISIBLE);
		} else {
			helpButton.setVisibility(View.GONE);
			helpLine.setVisibility(View.GONE);
		}
	}

	public void shareApp(Activity activity) {
		// The share text ends with a store listing URL built from the app's package name.
		String text = ":" +
				"The coolest color call effects app. get it from Google play: https://play.google.com/store/apps/details?id=" +
				activity.getApplicationInfo().packageName;
		// A null package leaves the send intent open to any app that handles it.
		sendShare(activity, null, "Color Call", text);
	}

	/**
	 * Returns false only when starting the send activity throws.
	 */
	public boolean sendShare(Activity activity, String packageName, String subject, String content) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			if (packageName != null) {
				intent.setPackage(packageName);
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onItemsLoaded(List list, int themeType) {
	}
}
