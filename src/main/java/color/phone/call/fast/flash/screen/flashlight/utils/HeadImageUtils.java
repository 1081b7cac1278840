/*
 * Keeps the user's chosen head image in shared preferences as a drawable resource id taken from
 * six sample icons, and loads it into an ImageView with Glide.
 */
package color.phone.call.fast.flash.screen.flashlight.utils;

import android.content.Context;
import android.widget.ImageView;

import color.phone.call.fast.flash.screen.flashlight.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class HeadImageUtils {
    public static String[] sampleNames = new String[] {
            "Amy",
            "Carl",
            "Jackson",
            "Linda",
            "Sherry",
            "James"
    };

    public static int[] sampleHeadIcons = new int[] {
            R.drawable.img_head_sample_01,
            R.drawable.img_head_sample_02,
            R.drawable.img_head_sample_03,
            R.drawable.img_head_sample_04,
            R.drawable.img_head_sample_05,
            R.drawable.img_head_sample_06,
    };

    public static int getUsedHead() {
        return PrefsHelper.getInt("mykey_usedHead");

    }

    /**
     * Wraps the position modulo 6, so 7 maps to index 1, img_head_sample_02.
     */
    public static int getHeadIcon(int position) {
        return sampleHeadIcons[position % sampleHeadIcons.length];
    }

    /**
     * Stores the resource id, not the position; negative positions are ignored, which keeps the
     * modulo index from going negative.
     */
    public static void setUsedHead(int usedHead) {
        if (usedHead >= 0) {
            PrefsHelper.putInt("mykey_usedHead", getHeadIcon(usedHead));
        }
    }

    public static void loadUsedHead(Context context, ImageView imageView) {
        // Until setUsedHead has run, getUsedHead yields PrefsHelper's -1 default; the first sample
        // icon is the placeholder.
        Glide.with(context).load(getUsedHead()).apply(new RequestOptions().placeholder(R.drawable.img_head_sample_01)).into(imageView);
    }

}
