package app.mvp.flash;

import android.net.Uri;
import android.view.animation.Animation;

/**
 * View side of the theme preview: its button, progress, video and dialogs.
 */
public interface MediaView {
    void setButtonText(String text, int status);
    void playAnimation(Animation animation);

    void finishWithAd(int index, boolean forceExit);

    void showProgress(int progress);

    void showVoiceChoice(int themeType);

    void setLoading(boolean isVisible, int index);

    void openUri(Uri uri, int duration);

    void showPermissionDialog(int index);
}
