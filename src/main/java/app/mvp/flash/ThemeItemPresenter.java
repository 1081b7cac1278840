/*
 * Wraps one MaterialInfo and its list position, and decides whether its video is present on disk.
 * It also marks the video as current and downloads it through a DownloadHelper. downloadItem
 * stores the listener that retryDownload later reuses, so a retry does nothing before a first
 * download. The downloading flag is set only through setDownloading and is not updated by the
 * helper callbacks.
 */
package app.mvp.flash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.AssetUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.DownloadHelper;
import color.phone.call.fast.flash.screen.flashlight.utils.MaterialInfo;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;
import color.phone.call.fast.flash.screen.flashlight.utils.ThemePaths;

import java.io.File;

public class ThemeItemPresenter implements ThemeItemContract {

	private DownloadHelper helper = new DownloadHelper();
	private MaterialInfo item;
	private int index;
	private ItemListener listener;
	private boolean downloading;

	/**
	 * Only item and index are kept from the arguments.
	 */
	public ThemeItemPresenter(Context context, MaterialInfo item, int index, FragmentActivity hostActivity) {
		this.item = item;
		this.index = index;
	}

	@Override
	public boolean isFileReady(int themeType) {
		// An empty URL has no file; a bundled sample is always ready.
		if (TextUtils.isEmpty(item.getVideoUrl()) && (TextUtils.isEmpty(AssetUtils.getSavePath(item.getVideoUrl())))) {
			return false;
		}
		if (!TextUtils.isEmpty(item.getVideoUrl())) {
			if (ThemePaths.SAMPLE_VIDEO_ONE.equals(AssetUtils.getSavePath(item.getVideoUrl())) || ThemePaths.SAMPLE_VIDEO_TWO.equals(AssetUtils.getSavePath(item.getVideoUrl()))) {
				return true;
			}
		}
		// Any other URL is ready only when its saved file exists on disk.
		File file = new File(AssetUtils.getSavePath(item.getVideoUrl()));
		return file.exists();
	}

	@Override
	public void useItem(String userUri) {

		Log.d("debugtag","666666   "+item.getVideoUrl());
		String lastCallUrl=item.getVideoUrl();
		// Stores the raw video URL as the application's current video; isApplied compares that
		// value with the save path.
		ColorCallApplication.setCurrentVideo(lastCallUrl);
	}

	@Override
	public boolean isDefaultItem(int themeType) {
		// Compares the raw URL with the sample constants, whereas isFileReady compares the save
		// path.
		if (ThemePaths.SAMPLE_VIDEO_ONE.equals(item.getVideoUrl()) || ThemePaths.SAMPLE_VIDEO_TWO.equals(item.getVideoUrl())) {
			return true;
		}
		return false;
	}

	@Override
	public void downloadItem(ItemListener listener, FragmentActivity hostActivity) {
		this.listener = listener;
		// Each helper callback forwards to the listener with a fixed 1, not the helper's
		// themeType.
		helper.download(item.getVideoUrl(), new DownloadHelper.Callback() {
			@Override
			public void onDone(String path, int themeType) {
				listener.onFinished(1);
			}

			@Override
			public void onError(int themeType) {
				listener.onFailed(1);
			}

			@Override
			public void onProgress(int downProgress, int themeType) {
				listener.onProgress(downProgress);
			}
		}, 1);
	}

	interface ItemListener {
		void onProgress(int progress);

		void onFinished(int themeType);

		void onFailed(int themeType);
	}

	/**
	 * Returns this so the flag can be set while chaining.
	 */
	public ThemeItemPresenter setDownloading(boolean isDownloading) {
		this.downloading = isDownloading;
		return this;
	}

	@Override
	public void stopDownload(int themeType) {
		// Cancels through the shared helper, which also serves retryDownload.
		helper.cancel();
	}

	@Override
	public void retryDownload(int themeType) {
		try {
			// There is nothing to retry when the file is already ready; exceptions from the check
			// or the download are swallowed.
			if (item == null || isFileReady(-100)) {
				return;
			}
			// listener is set only by downloadItem.
			if (listener == null) {
				return;
			}
			helper.download(item.getVideoUrl(), new DownloadHelper.Callback() {
				@Override
				public void onDone(String path, int themeType) {
					listener.onFinished(1);
				}

				@Override
				public void onError(int themeType) {
					listener.onFailed(1);
				}

				@Override
				public void onProgress(int downProgress, int themeType) {
					listener.onProgress(downProgress);
				}
			}, 1);
		} catch (Exception e) {
			return;
		}
	}

	@Override
	public boolean isDownloading(String userUri) {
		return downloading;
	}

	@Override
	public MaterialInfo getItem(int themeType) {
		return item;
	}

	@Override
	public int getIndex(String userUri) {
		return index;
	}

	@Override
	public void attach(FragmentActivity hostActivity) {
		bindView(hostActivity);
	}

	public void bindView(FragmentActivity hostActivity) {

	}

	@Override
	public boolean isApplied(int themeType) {
		// getItem ignores the -1 argument and returns the wrapped item.
		MaterialInfo info = getItem(-1);
		if (info == null) {
			return false;
		}
		boolean isEnableAll = PrefsHelper.getBooleanOr("colorcall_apply", false);
		// True only when the colorcall_apply preference is on and the current video equals this
		// item's save path; with the preference off, the current video is not read.
		return isEnableAll && ColorCallApplication.getCurrentVideo().equals(AssetUtils.getSavePath(item.getVideoUrl()));
	}

}
