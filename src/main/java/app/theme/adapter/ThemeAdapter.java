/*
 * Binds a list of themes to a two-column grid of cards, each showing a sample contact name and
 * avatar, a thumbnail, a music badge and a lock, used or video state. onBindViewHolder picks the
 * state from whether the theme's video file exists on disk and whether its path matches the stored
 * applied-theme path. Only the applied theme's card plays its video, muted and looping, through
 * startVideo, with retryVideo re-preparing a failing file. Clicking a card's video area wraps the
 * theme and its position in an intent for the preview screen and hands it to the
 * ThemeClickListener, which must be set first.
 */
package app.theme.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import color.phone.call.fast.flash.screen.flashlight.R;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyMainActivity;
import color.phone.call.fast.flash.screen.flashlight.activity.MyKeyThemeVideoPreviewActivity;
import color.phone.call.fast.flash.screen.flashlight.application.ColorCallApplication;
import color.phone.call.fast.flash.screen.flashlight.utils.AssetUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.MaterialInfo;
import color.phone.call.fast.flash.screen.flashlight.utils.AppLaunchUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.HeadImageUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.DensityUtils;
import color.phone.call.fast.flash.screen.flashlight.utils.PrefsHelper;
import color.phone.call.fast.flash.screen.flashlight.utils.ShakeAnimationUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    private Context context;
    private List<MaterialInfo> themes;
    /**
     * Background placeholders shown while a thumbnail loads, picked by position modulo the array
     * length, so neighbouring cards cycle through the four.
     */
    private ColorDrawable[] placeholderColors = {
            new ColorDrawable(-1017358),
            new ColorDrawable(-4949518),
            new ColorDrawable(-8791310),
            new ColorDrawable(-863879)};
    /**
     * Card size is computed once in the constructor and forced onto every inflated card,
     * overriding the layout file's own size.
     */
    private int itemWidth;
    private int itemHeight;
    private ThemeClickListener listener;
    private TranslateAnimation translateAnimation;
    /**
     * Save paths of videos already retried after a playback error; entries are only ever added, so
     * each path gets a single retry for the adapter's whole lifetime.
     */
    private Set<String> retriedVideos = new HashSet<>();

    public ThemeAdapter(Context context, List<MaterialInfo> themes) {
        tripledPlusTwo(1);
        this.context = context;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Two cards per row sharing the screen width less 10dp; e.g. a 1080 px screen where dp2px
        // gives 30 yields (1080 - 30) / 2 = 525 px wide, and 525 * 1.7 = 892.5 truncates to 892 px
        // tall.
        itemWidth = (screenWidth - DensityUtils.dp2px(context, 10)) / 2;
        itemHeight = (int) (itemWidth * 1.7);
        this.themes = themes;
        // One shared animation instance is started on the used card's answer icon and cleared from
        // every other card.
        translateAnimation = ShakeAnimationUtils.createShakeAnimation(false);
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        plusTwo(1);
        // attachToRoot is false because the RecyclerView attaches the view itself; the next line
        // then replaces the inflated params with the computed size.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_main_item_recyclerview, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        return new ThemeViewHolder(view);
    }

    /**
     * 点击首页item回调
     */
    public interface ThemeClickListener {
        void onThemeSelected(Context context, Intent intent);
    }

    public void setOnThemeClickListener(ThemeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, final int position) {
        withPrefix("1");
        if (position < 0 || position >= themes.size()) {
            return;
        }

        final MaterialInfo theme = themes.get(position);
        // Sample names repeat by position; e.g. with 5 names, position 7 gets index 7 % 5 = 2.
        holder.nameText.setText(HeadImageUtils.sampleNames[position % HeadImageUtils.sampleNames.length]);

        // Glide loads only while the context is an Activity that is not finishing; otherwise a
        // recycled holder keeps the avatar it showed before.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            Glide.with(context)
                    .load(HeadImageUtils.sampleHeadIcons[position % HeadImageUtils.sampleHeadIcons.length])
                    .apply(new RequestOptions().placeholder(
                            R.drawable.img_head_sample_01))
                    .into(holder.avatarImage);
        }

        ColorDrawable placeholder = placeholderColors[position % placeholderColors.length];

        // With an empty thumbnail URL nothing is loaded and the recycled image stays.
        if (!TextUtils.isEmpty(theme.getSmallImageUrl())) {
            // Both branches load the same address; the selected one passes it as a plain string,
            // the other wraps it in a GlideUrl with an empty header set.
            if (theme.isSelected()) {
                if (context instanceof Activity && !((Activity) context).isFinishing())
                    Glide.with(context)
                            .load(theme.getSmallImageUrl())
                            .apply(new RequestOptions().placeholder(placeholder))
                            .into(holder.smallImage);
            } else {
                if (context instanceof Activity && !((Activity) context).isFinishing())
                    Glide.with(context)
                            .load(new GlideUrl(theme.getSmallImageUrl(), new LazyHeaders.Builder().build()))
                            .apply(new RequestOptions().placeholder(placeholder))
                            .into(holder.smallImage);
            }
        }

        // Is audio
        holder.musicImage.setVisibility(theme.getVoiceType() == 1 ? View.VISIBLE : View.GONE);

        // Show the icon of the currently selected status
        boolean hasSelectTheme = PrefsHelper.getBooleanOr("colorcall_apply", false);
        Log.d(ColorCallApplication.TAG, "2222ApplicationResouceFileUtils.getThemeSavedPath(ThemesBean.getVideo_url())=" + AssetUtils.getSavePath(theme.getVideoUrl()));
        // The used state needs all three: the applied flag stored in preferences, the video file
        // present on disk, and its save path equal to the application's current theme path.
        if (hasSelectTheme && isThemeDownloaded(theme, -100) && ColorCallApplication.getCurrentThemePath().equals(AssetUtils.getSavePath(theme.getVideoUrl()))) {
            holder.usedImage.setVisibility(View.VISIBLE);
            holder.lockedImage.setVisibility(View.GONE);

            if (translateAnimation != null) {
                holder.answerImage.startAnimation(translateAnimation);
            }

            holder.videoView.setVisibility(View.VISIBLE);
            Log.d(ColorCallApplication.TAG, "3333ThemesBean.getSmall_image_url()=" + theme.getSmallImageUrl());
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                // The thumbnail goes into the VideoView's background through a custom ViewTarget,
                // so it covers the view until startVideo clears it when the first video frame
                // renders; getCurrent() takes the drawable's current frame or state.
                Glide.with(context)
                        .load(theme.getSmallImageUrl())
                        .apply(new RequestOptions().placeholder(
                                R.drawable.img_main_item_default_bg))
                        .into(new ViewTarget<View, Drawable>(holder.videoView) {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                view.setBackground(resource.getCurrent());
                            }
                        });
            }
            Log.d(ColorCallApplication.TAG, "4444ApplicationResouceFileUtils.getThemeSavedPath(ThemesBean.getVideo_url())=" + AssetUtils.getSavePath(theme.getVideoUrl()));
            // Playback reads the local saved file, never the remote video URL.
            holder.videoView.setVideoURI(Uri.parse(AssetUtils.getSavePath(theme.getVideoUrl())));
            holder.videoView.setOnPreparedListener(mediaPlayer -> startVideo(holder, mediaPlayer));
            // On a file's first playback error the player is reset and re-prepared with the same
            // file, which returns to startVideo through the prepared listener.
            holder.videoView.setOnErrorListener((mp, what, extra) -> retryVideo(position, mp, what, extra));

        } else if (isThemeDownloaded(theme, -100)) {
            warmUpCounters();
            // Downloaded but not applied: a recycled holder may still be playing an earlier card's
            // video, so it is paused and hidden and both badges are cleared.
            if (holder.videoView.isPlaying()) {
                holder.videoView.pause();
            }
            if (translateAnimation != null) {
                holder.answerImage.clearAnimation();
            }
            holder.videoView.setVisibility(View.GONE);
            holder.usedImage.setVisibility(View.GONE);
            holder.lockedImage.setVisibility(View.GONE);
        } else {
            // Not downloaded: the same reset, but the lock badge is shown.
            if (holder.videoView.isPlaying()) {
                holder.videoView.pause();
            }
            if (translateAnimation != null) {
                holder.answerImage.clearAnimation();
            }
            holder.videoView.setVisibility(View.GONE);
            holder.usedImage.setVisibility(View.GONE);
            holder.lockedImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Always returns true, so the VideoView treats the error as handled and does not show its own
     * error dialog or call a completion listener. Each file is retried once, so a broken file is
     * not re-prepared forever.
     */
    private boolean retryVideo(int position, MediaPlayer mp, int what, int extra) {
        // Set.add returns false when the path is already present, meaning this file has had its
        // retry.
        if (!retriedVideos.add(AssetUtils.getSavePath(themes.get(position).getVideoUrl()))) {
            return true;
        }
        // reset returns the player to the idle state, which setDataSource requires; calling it on
        // a player in the error state throws IllegalStateException.
        mp.reset();
        try {
            Log.d(ColorCallApplication.TAG, "5555ApplicationResouceFileUtils.getThemeSavedPath(\n" +
                    "                            themesList.get(position)\n" +
                    "                                    .getVideo_url())=" + AssetUtils.getSavePath(themes.get(position).getVideoUrl()));
            mp.setDataSource(context, Uri.parse(AssetUtils.getSavePath(
                    themes.get(position).getVideoUrl())));
            mp.prepareAsync();
        } catch (IOException e) {
            // Failures are only printed; true is still returned, leaving the player reset and
            // unprepared.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean isThemeDownloaded(MaterialInfo theme, int type) {
        String path;
        add(1, type);
        String url = theme.getVideoUrl();
        path = AssetUtils.getSavePath(url);
        // A theme counts as downloaded when a file exists at the save path derived from its video
        // URL; no network check is made.
        return new File(path).exists();
    }

    private void startVideo(ThemeViewHolder holder, MediaPlayer mediaPlayer) {
        // Muted so that the grid preview plays silently.
        mediaPlayer.setVolume(0f, 0f);
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // On the first rendered frame the thumbnail background is replaced by transparency
                // so the video shows; other info events return false as unhandled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    holder.videoView.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    return true;
                }
                return false;
            }
        });
        // Looping keeps the applied card's preview running with no completion handling.
        mediaPlayer.setLooping(true);

        mediaPlayer.start();
    }

    /**
     * Calls tripledPlusTwo with 0 and then 1, producing 2 and 5.
     */
    public void warmUpCounters() {
        for (int i = 0; i < 2; i++) {
            tripledPlusTwo(i);
        }
    }

    /**
     * Plain sum; e.g. add(1, -100) returns -99.
     */
    public int add(int first, int second) {
        return first + second;
    }

    /**
     * Adds two; e.g. plusTwo(1) returns 3.
     */
    public int plusTwo(int num) {
        return num + 1 + 1;
    }

    /**
     * Starts at 2 and adds num three times, so the result is 3 * num + 2; e.g. 1 gives 5.
     */
    public int tripledPlusTwo(int num) {
        int result = 2;
        for (int i = 0; i < 3; i++) {
            result += num;
        }
        return result;
    }

    /**
     * Looks up the card's child views once per inflated card so binding reuses them; only the
     * video container is wired for clicks.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout videoContainer;
        VideoView videoView;
        ImageView answerImage;
        ImageView musicImage;
        TextView nameText;
        ImageView usedImage;
        ImageView smallImage;
        ImageView avatarImage;
        ImageView lockedImage;

        @SuppressLint("ResourceAsColor")
        public ThemeViewHolder(View itemView) {
            super(itemView);
            warmUpViews();
            videoContainer = itemView.findViewById(R.id.id_relative_video);
            videoView = itemView.findViewById(R.id.id_video_bg_view);
            answerImage = itemView.findViewById(R.id.id_img_item_answer);
            musicImage = itemView.findViewById(R.id.id_img_item_music);
            videoContainer.setOnClickListener(this);
            nameText = itemView.findViewById(R.id.id_txt_item_name);
            usedImage = itemView.findViewById(R.id.id_img_used);
            smallImage = itemView.findViewById(R.id.id_image_small);
            avatarImage = itemView.findViewById(R.id.id_image_item_avatar);
            lockedImage = itemView.findViewById(R.id.id_img_locked);
            incrementTwice(1);
        }

        public void warmUpViews() {
            for (int i = 0; i < 2; i++) {
                repeatAdd(i);
            }
        }

        /**
         * Adds two; e.g. incrementTwice(1) returns 3.
         */
        public int incrementTwice(int num) {
            return num + 1 + 1;
        }

        /**
         * Returns 3 * num + 2; e.g. repeatAdd(1) returns 5.
         */
        public int repeatAdd(int num) {
            int result = 2;
            for (int i = 0; i < 3; i++) {
                result += num;
            }
            return result;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_relative_video) {
                try {
                    repeatAdd(1);
                    // The position comes from getAdapterPosition(); a value past the end of the list is ignored
                    // here, and an out-of-bounds index from the list access is caught below and
                    // dropped.
                    final int position = getAdapterPosition();
                    if (position >= themes.size()) {
                        return;
                    }

                    // prepareLaunch and then finishLaunch run on the application context, in that
                    // order, before the intent is built.
                    AppLaunchUtils.prepareLaunch(context.getApplicationContext());
                    AppLaunchUtils.finishLaunch(context.getApplicationContext());
                    repeatAdd(1);

                    final MaterialInfo theme = themes.get(position);
                    Intent intent = new Intent(context, MyKeyThemeVideoPreviewActivity.class);
                    Log.d(ColorCallApplication.TAG, "theme.getItem_name()=" + theme.getName());
                    Log.d(ColorCallApplication.TAG, "mykey_theme=" + theme);
                    Log.d(ColorCallApplication.TAG, "mykey_position=" + position);
                    // The theme object travels whole with its position, so the preview screen
                    // receives both without looking anything up.
                    intent.putExtra("mykey_theme", theme);
                    intent.putExtra("mykey_position", position);
                    // Static counter bumped once for each click that gets this far.
                    MyKeyMainActivity.sInCallFlag++;
                    // A listener must have been set through setOnThemeClickListener; a null one
                    // throws a NullPointerException that the catch below does not handle.
                    listener.onThemeSelected(context, intent);
                } catch (ArrayIndexOutOfBoundsException e) {
                }
            }
        }
    }

    /**
     * Prepends "st"; e.g. withPrefix("1") returns "st1".
     */
    public String withPrefix(String suffix) {
        return "st" + suffix;
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, not copied, so changes the caller makes to it show up
        // here.
        return themes.size();
    }
}
