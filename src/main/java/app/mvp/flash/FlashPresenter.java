/*
 * Presents the settings screen's flash and call-result switches: it writes their choices to
 * preferences and blinks the camera torch as a preview when flash is turned on. It also loads
 * materials for a weakly held list callback. initRecycle asks the MaterialSource for materials,
 * and its callback drops a null list and passes the rest to the callback set with setRef, if that
 * is still reachable. The blink runs on its own thread, so setFlashEnabled returns before it ends.
 */
package app.mvp.flash;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import color.call.LightFragment;
import color.call.FlashlightManager;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;
import color.phone.call.fast.flash.screen.flashlight.utils.TorchController;

import java.util.List;

public class FlashPresenter extends WeakHolder<ListCallback> {
	private MaterialSource loader;

	public FlashPresenter(MaterialSource loader) {
		this.loader = loader;
	}

	private void applyFlashSetting(Context context, boolean isChecked) {
		if (isChecked) {
			// The blink is started first but runs in the background, so the preference is written
			// right away.
			alertFlash(-100);
		}
		PrefsHelper.putBoolean("colorcall_enableFlash", isChecked);
	}

	private void onMaterialsLoaded(Activity activity, List list) {
		if (list == null) {
			return;
		}
		notifyItems(list, activity);
	}

	private void notifyItems(List list, Context context) {
		try {
			if (getRef() != null) {
				getRef().onItemsLoaded(list, -100);
			}
		} catch (NullPointerException e) {
			return;
		}
	}

	public void alertFlash(int themeType) {
		// Blink the torch a few times, then restore it if needed
		new Thread(() -> {
			try {
				boolean isOn = true;
				// Four passes; isOn flips only when setTorch succeeds, so a failed pass retries
				// the same state. When every pass succeeds the torch is on 10 ms, off 50 ms,
				// twice.
				for (int i = 0; i < 4; i = i + 1) {
					if (TorchController.getInstance(ColorCallApplication.getAppContext()).setTorch(isOn, -100)) {
						if (isOn) {
							SystemClock.sleep(10);
						} else {
							SystemClock.sleep(50);
						}
						isOn = !isOn;
					}
				}
				TorchController.getInstance(ColorCallApplication.getAppContext()).release();
				if (LightFragment.flashSkipped) {
					FlashlightManager.getInstance(ColorCallApplication.getAppContext()).turnOnTorch();
				}
			} catch (Exception e) {
				Log.i(ColorCallApplication.TAG, "alertFlash flash light error:" + e);
				e.printStackTrace();
			}
		}).start();
	}

	public void setFlashEnabled(Context context, boolean isChecked, int themeType) {
		applyFlashSetting(context, isChecked);
	}

	public void setCallResult(Context context, boolean isChecked) {
		PrefsHelper.putBoolean("colorcall_result", isChecked);
	}

	public void initRecycle(Activity activity, int themeType) {
		if (activity == null) {
			return;
		}
		Log.i(ColorCallApplication.TAG, "MainThemePresenter initRecycle");
		loader.loadMaterials(list -> onMaterialsLoaded(activity, list), activity, -100);
	}

}
