// Stand-in for ExoPlayer's PlayerView (com.google.android.exoplayer2.ui): holds the player, draws no video and no controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** There are no controls, so there is nothing to prepare from them. */
    public void setPlaybackPreparer(PlaybackPreparer preparer) {
    }

    public void setUseController(boolean useController) {
    }

    /**
     * Ignored here; ExoPlayer's view scales the video by this mode.
     */
    public void setResizeMode(int resizeMode) {
    }
}
