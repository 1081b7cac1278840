// Stand-in for ExoPlayer's Player (com.google.android.exoplayer2): the repeat mode that the app names.
package com.google.android.exoplayer2;

public interface Player {
    int REPEAT_MODE_ALL = 2;
}
