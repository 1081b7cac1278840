package app.mvp.flash;

import android.net.Uri;
import android.view.animation.Animation;

/**
 * View side of the theme list, addressed by item index.
 */
public interface MediaView {
    void showToast(String toast, int duration);
    void playAnimation(Animation userUri);

    void setPlaying(int index, boolean isVisible);

    void onSelected(int index);

    void onRefresh(int themeType);

    void setLoading(boolean isVisible, int index);

    void openUri(Uri uri, int duration);

    void scrollToPosition(int index);
}
