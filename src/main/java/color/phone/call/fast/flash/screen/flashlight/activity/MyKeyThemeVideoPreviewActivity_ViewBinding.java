/*
 * Butter Knife binding for the preview activity. The constructor looks up each view by id in the
 * given root and writes it into the matching activity field. A missing view, or one of the wrong
 * type, throws with the field name in the message. unbind nulls every one of those fields and
 * drops the activity reference. It must run at most once, since a second call finds the reference
 * cleared and throws.
 */
package color.phone.call.fast.flash.screen.flashlight.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.view.MyKeyImageViewCircle;
import color.phone.call.fast.flash.screen.flashlight.view.MyKeyVideoBgView;

public class MyKeyThemeVideoPreviewActivity_ViewBinding implements Unbinder {
    private MyKeyThemeVideoPreviewActivity target;

    public MyKeyThemeVideoPreviewActivity_ViewBinding(MyKeyThemeVideoPreviewActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType also casts to the given class, and the quoted string names the
        // field in any error.
        target.id_progressbar = Utils.findRequiredViewAsType(source, R.id.id_progressbar, "field 'id_progressbar'", ProgressBar.class);
        target.id_accept_image = Utils.findRequiredViewAsType(source, R.id.id_accept_image, "field 'id_accept_image'", ImageView.class);
        target.id_back_to_main = Utils.findRequiredViewAsType(source, R.id.id_back_to_main, "field 'id_back_to_main'", FrameLayout.class);
        target.mVideoBgView = Utils.findRequiredViewAsType(source, R.id.id_video_bg_view, "field 'mVideoBgView'", MyKeyVideoBgView.class);
        target.id_button_download_theme = Utils.findRequiredViewAsType(source, R.id.id_button_download_theme, "field 'id_button_download_theme'", TextView.class);
        target.id_overlay_bg = Utils.findRequiredViewAsType(source, R.id.id_overlay_bg, "field 'id_overlay_bg'", RelativeLayout.class);
        // Fields declared as plain View use findRequiredView, which needs no cast.
        target.id_voice_choose_layout = Utils.findRequiredView(source, R.id.id_voice_choose_layout, "field 'id_voice_choose_layout'");
        target.id_voice_choose_layout_close = Utils.findRequiredView(source, R.id.id_voice_choose_layout_close, "field 'id_voice_choose_layout_close'");
        target.id_voice_choose_system = Utils.findRequiredView(source, R.id.id_voice_choose_system, "field 'id_voice_choose_system'");
        target.id_voice_choose_video = Utils.findRequiredView(source, R.id.id_voice_choose_video, "field 'id_voice_choose_video'");
        target.id_image_head_photo = Utils.findRequiredViewAsType(source, R.id.id_image_head_photo, "field 'id_image_head_photo'", MyKeyImageViewCircle.class);
        target.id_is_has_voice = Utils.findRequiredView(source, R.id.id_is_has_voice, "field 'id_is_has_voice'");
        target.id_txt_user_call_name = Utils.findRequiredViewAsType(source, R.id.id_txt_user_call_name, "field 'id_txt_user_call_name'", TextView.class);
    }

    @Override
    public void unbind() {
        // The field is copied to a local and then cleared, so a repeated unbind reaches the null
        // check and throws instead of nulling twice.
        MyKeyThemeVideoPreviewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.id_progressbar = null;
        target.id_accept_image = null;
        target.id_back_to_main = null;
        target.mVideoBgView = null;
        target.id_button_download_theme = null;
        target.id_overlay_bg = null;
        target.id_voice_choose_layout = null;
        target.id_voice_choose_layout_close = null;
        target.id_voice_choose_system = null;
        target.id_voice_choose_video = null;
        target.id_image_head_photo = null;
        target.id_is_has_voice = null;
        target.id_txt_user_call_name = null;
    }
}
