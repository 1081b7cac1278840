// Stand-in for ExoPlayer's PlaybackPreparer (com.google.android.exoplayer2): the app only passes null.
package com.google.android.exoplayer2;

public interface PlaybackPreparer {
}
