// Stand-in for ExoPlayer 2.x (not served by a registry): the media crypto type.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
