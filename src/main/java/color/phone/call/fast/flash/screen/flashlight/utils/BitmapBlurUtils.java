package color.phone.call.fast.flash.screen.flashlight.utils;

import android.graphics.Bitmap;

public class BitmapBlurUtils {

    /**
     * Scales the bitmap down so its long side is at most maxSize, then box-blurs it; the result is
     * always a new bitmap.
     */
    public static Bitmap blurWithLimit(Bitmap bitmap, int radius, int maxSize) {
        // The scale is capped at 1, so small bitmaps are never enlarged. For example, 2000x1000
        // with maxSize 500 gives 0.25, which is 500x250.
        float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

        int[] pixels = new int[width * height];
        // Holds the first pass's output, height rows of width pixels.
        int[] transposed = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs the rows and writes them out as columns, so two passes blur both ways.
        blurRows(pixels, transposed, width, height, radius);
        // Width and height are swapped, so the second pass blurs the columns and writes them back
        // in the original layout.
        blurRows(transposed, pixels, height, width, radius);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        // For example, radius 2 averages 5 pixels.
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // The window starts centred on x = 0, with the edge pixel repeated past the border.
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[row + Math.min(Math.max(i, 0), width - 1)];
                // Alpha uses >>> so the top byte is not sign-extended.
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // This writes the transposed position, and integer division rounds each channel
                // down.
                out[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // The sliding window adds the next pixel and drops the oldest. Indices are clamped
                // at both edges.
                int added = in[row + Math.min(x + radius + 1, width - 1)];
                int removed = in[row + Math.max(x - radius, 0)];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }
}
