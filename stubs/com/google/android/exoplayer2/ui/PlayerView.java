// Stand-in for ExoPlayer's PlayerView (com.google.android.exoplayer2.ui): holds the player, draws no video and no controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import g.b.a.b.f0;

public class PlayerView extends FrameLayout {
    private f0 player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(f0 player) {
        this.player = player;
    }

    public f0 getPlayer() {
        return player;
    }

    /** There are no controls, so there is nothing to prepare from them. */
    public void setPlaybackPreparer(Runnable preparer) {
    }

    public void setUseController(boolean useController) {
    }

    public void setResizeMode(int resizeMode) {
    }
}
