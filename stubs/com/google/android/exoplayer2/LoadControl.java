// Stand-in for ExoPlayer 2.x (not served by a registry): the load control type.
package com.google.android.exoplayer2;

public interface LoadControl {
}
