/*
 * A VideoView that takes whatever size its parent offers instead of keeping the video's aspect
 * ratio; the key and prepared-listener overrides only pass through.
 */
package color.phone.call.fast.flash.screen.flashlight.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class MyKeyVideoBgView extends VideoView {

    public MyKeyVideoBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }


    /**
     * getDefaultSize(0, spec) yields the spec's size for an exact or at-most spec, and 0 for an
     * unspecified one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Take the size offered by the parent, ignoring the video's own aspect ratio.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

}
