// Stand-in for ExoPlayer 2.x (not served by a registry): the buffering settings handed to the player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public class DefaultLoadControl implements LoadControl {
    public final int minBufferMs, maxBufferMs;

    /**
     * Only the min and max buffer times are kept here; the allocator and the other thresholds are
     * ignored, while ExoPlayer uses them to decide when to load and when to start playback.
     */
    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                              int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
    }
}
