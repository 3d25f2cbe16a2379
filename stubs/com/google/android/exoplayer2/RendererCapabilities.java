// Stand-in for ExoPlayer 2.x (not served by a registry): the format support values.
package com.google.android.exoplayer2;

public interface RendererCapabilities {
    int FORMAT_HANDLED = 4;
}
