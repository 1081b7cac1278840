// Stand-in for ExoPlayer's player under its shrunken name (g.b.a.b.f0): keeps its state, renders and plays nothing.
package g.b.a.b;

import g.b.a.b.o0.e_2;

public class f0 {
    private boolean playWhenReady;
    private float volume = 1f;
    private int repeatMode;
    private boolean stopped;
    private boolean released;
    private e_2 mediaSource;

    f0() {
    }

    public void d(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void g0(float volume) {
        this.volume = volume;
    }

    public void h0() {
        stopped = true;
    }

    public void a() {
        released = true;
    }

    public void r(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void c0(e_2 mediaSource) {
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

    public e_2 getMediaSource() {
        return mediaSource;
    }
}
