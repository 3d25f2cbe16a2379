// Stand-in for the media engine's video renderer events (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.video;

public interface VideoRendererEventListener {
    default void onRenderedFirstFrame(Object output, long renderTimeMs) {
    }

    default void onDroppedFrames(int count, long elapsedMs) {
    }
}
