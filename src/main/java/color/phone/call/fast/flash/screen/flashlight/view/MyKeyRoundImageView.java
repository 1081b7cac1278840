/*
 * Draws its image clipped to a rounded rectangle. The constructor reads the corner radius from a
 * dimension resource, onLayout records the view's width and height, and onDraw builds the clip
 * path from those three values before normal drawing runs.
 */
package color.phone.call.fast.flash.screen.flashlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import color.phone.call.fast.flash.screen.flashlight.R;

public class MyKeyRoundImageView extends AppCompatImageView {

    public MyKeyRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyKeyRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Canvas.clipPath is not supported with hardware acceleration before API 18, so older
        // devices draw this view in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        cornerRadius = context.getResources().getDimension(R.dimen.mykey_colorcall_dp_4);

        decorateTag("d");
    }

    /**
     * Width and height stay 0 until the first layout, so until then onDraw draws without clipping.
     */
    float cornerRadius, viewWidth, viewHeight;

    protected String decorateTag(String key) {
        if( key == null ) {
            return "";
        }
        return "amd" + key;
    }

    protected void spinDelay(){
        for( int i = 0; i < 10; i++ ){
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clip to a rectangle with rounded corners before drawing the image.
        if (viewWidth > cornerRadius&&viewHeight>cornerRadius){
            // Each corner is a quadratic curve whose control point is the corner itself: for a
            // 100x60 view with radius 8, the top edge runs from (8,0) to (92,0) and curves to
            // (100,8).
            Path path = new Path();
            path.moveTo(cornerRadius, 0);
            path.lineTo(viewWidth-cornerRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, cornerRadius);
            path.lineTo(viewWidth, viewHeight-cornerRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth-cornerRadius, viewHeight);
            path.lineTo(cornerRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight-cornerRadius);
            path.lineTo(0, cornerRadius);
            path.quadTo(0, 0, cornerRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        spinDelay();
        viewHeight = getHeight();
    }

}
