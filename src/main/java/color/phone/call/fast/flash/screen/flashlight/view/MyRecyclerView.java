/*
 * A RecyclerView whose draw, onDraw and drawChild swallow any Exception thrown by standard
 * drawing, so a failing frame or child is skipped instead of crashing.
 */
package color.phone.call.fast.flash.screen.flashlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas c) {
        try {
            super.draw(c);
        } catch (Exception e) {
        }

    }

    @Override
    public void onDraw(Canvas c) {
        try {
            super.onDraw(c);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean drawChild(Canvas c, View child, long drawingTime) {
        // Returned as false when drawing the child throws.
        boolean result = false;
        try {
            result = super.drawChild(c, child, drawingTime);
        } catch (Exception e) {
        }

        return result;
    }
}
