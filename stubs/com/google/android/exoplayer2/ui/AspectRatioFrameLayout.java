// Stand-in for ExoPlayer's AspectRatioFrameLayout (com.google.android.exoplayer2.ui): only the resize mode the app names.
package com.google.android.exoplayer2.ui;

public class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_ZOOM = 4;
}
