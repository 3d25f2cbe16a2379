// Stand-in for the media engine's analytics listener (com.bitmovin.media3): told about data loads of the player.
package com.bitmovin.media3.exoplayer.analytics;

public interface AnalyticsListener {
    default void onBandwidthEstimate(int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
    }

    default void onDroppedVideoFrames(int droppedFrames, long elapsedMs) {
    }
}
