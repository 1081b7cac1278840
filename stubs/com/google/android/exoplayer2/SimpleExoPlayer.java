// Stand-in for ExoPlayer's SimpleExoPlayer (com.google.android.exoplayer2): keeps its state, renders and plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer implements Player {
    private boolean playWhenReady;
    private float volume = 1f;
    private int repeatMode;
    private boolean stopped;
    private boolean released;
    private ExtractorMediaSource mediaSource;

    SimpleExoPlayer() {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Only sets a flag; ExoPlayer frees its resources.
     */
    public void release() {
        released = true;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Only stores the source and clears the stopped flag; ExoPlayer would start loading media from
     * it.
     */
    public void prepare(ExtractorMediaSource mediaSource) {
        this.mediaSource = mediaSource;
        stopped = false;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public float getVolume() {
        return volume;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isReleased() {
        return released;
    }

    public ExtractorMediaSource getMediaSource() {
        return mediaSource;
    }
}
