// Stand-in for ExoPlayer 2.x (not served by a registry): the video renderer listener type.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
