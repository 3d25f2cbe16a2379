// Stand-in for ExoPlayer 2.x (not served by a registry): the renderer type.
package com.google.android.exoplayer2;

public interface Renderer {
}
