/*
 * Clips each draw to a centred circle, then lets the image view draw inside that clip.
 */
package color.phone.call.fast.flash.screen.flashlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to the largest circle that fits its bounds.
 */
public class MyKeyImageViewCircle extends AppCompatImageView {

    public MyKeyImageViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // The radius is half the shorter side, so a 200 x 120 view gets a circle of radius 60 at
        // (100, 60), cutting off the wider sides.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
