/*
 * Shows an untitled dialog with a transparent background and an animated loading GIF, then calls a
 * registered ResumeCallback once the fragment has stayed resumed for a configurable delay. Each
 * onResume reads the delay from Firebase Remote Config and posts the call to a main-thread
 * Handler, and onPause cancels it, so the callback fires only after an unbroken resumed stretch.
 */
package color.phone.call.fast.flash.screen.flashlight.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AdDialogFragment extends BaseDialogFragment {
    private ImageView adImageView;

    /**
     * Set through setOnResumeCallback; while it is null the timed run does nothing.
     */
    private ResumeCallback onResumeCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single fixed instance, so removeCallbacks in onPause cancels exactly the run that onResume
     * posted.
     */
    private final Runnable resumeRunnable = this::notifyResume;

    private void notifyResume() {
        if (onResumeCallback != null)
        {
            Log.d(ColorCallApplication.AD_TAG, "MyKeyShowingAdDialog onResume() 1500");
            onResumeCallback.onResumed();
        }
    }

    public interface ResumeCallback {
        public void onResumed();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this dialog view.
        withPrefix("1");
        Log.d(ColorCallApplication.AD_TAG, "MyKeyShowingAdDialog onCreateView()");
        // The title must be removed before the dialog's content view is set, which DialogFragment
        // does after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        View rootView = inflater.inflate(R.layout.layout_dialog_showingads, container,
                false);
        adImageView = rootView.findViewById(R.id.img_ad_gif);
        preloadGifs();
        // Glide.with(this) ties the request to this fragment's lifecycle; both listener methods
        // return false, so Glide still puts the GIF, or handles the error, in the view itself.
        Glide.with(this)
                .asGif().load(R.drawable.img_gif_ad_loading)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(adImageView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(ColorCallApplication.AD_TAG, "MyKeyShowingAdDialog onResume()");
        // Despite its name the value is in milliseconds: the default gives two seconds, and a
        // remote "3500" gives 3.5 seconds.
        int processingSeconds = 2000; // milliseconds
        String config = FirebaseRemoteConfig.getInstance().getString("mykey_ad_dialog_processing_seconds");
        // An empty remote value, or one that is not an integer, keeps the 2000 default.
        if (!TextUtils.isEmpty(config)) {
            try {
                processingSeconds = Integer.parseInt(config);
            } catch (Exception e) {
            }
        }

        if (DensityUtils.shouldAdjustWindow(getActivity())) {
            DensityUtils.adjustWindow(getActivity().getWindow());
        }
        // The callback runs on the main thread after the delay. A pause removes it, and each
        // resume schedules it again.
        mainHandler.postDelayed(resumeRunnable, processingSeconds);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A later resume restarts the full delay: with 2000 ms, a pause at 1500 ms means another
        // 2000 ms wait after resuming.
        mainHandler.removeCallbacks(resumeRunnable);
    }

    public void preloadGifs(){
        for(int i = 0; i < 2; i++){
            accumulate(i);
        }
    }

    public int accumulate(int input0){
        int value = 0;
        value += 2;
        for(int i = 0; i < 3; i++ ){
            value += input0;
        }
        return value;
    }

    public String withPrefix(String key) {
        return "st" + key;
    }

    public void setOnResumeCallback(ResumeCallback resumeCallback) {
        onResumeCallback = resumeCallback;
    }

}
