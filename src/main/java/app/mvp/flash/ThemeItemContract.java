/*
 * Operations on one theme item: checking whether its video file is present or applied, choosing
 * it, and starting, stopping or retrying its download, with progress reported through an
 * ItemListener.
 */
package app.mvp.flash;

import androidx.fragment.app.FragmentActivity;

import color.phone.call.fast.flash.screen.flashlight.utils.MaterialInfo;

public interface ThemeItemContract {
    boolean isFileReady(int themeType);

    void useItem(String userUri);

    boolean isDefaultItem(int themeType);

    void downloadItem(ThemeItemPresenter.ItemListener listener, FragmentActivity activity);

    void stopDownload(int themeType);

    void retryDownload(int themeType);

    boolean isDownloading(String userUri);

    MaterialInfo getItem(int themeType);

    int getIndex(String userUri);
    void attach(FragmentActivity hostActivity);

    boolean isApplied(int themeType);
}
