// Stand-in for the media engine's buffering policy contract (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer;

import com.bitmovin.media3.exoplayer.analytics.PlayerId;
import com.bitmovin.media3.exoplayer.upstream.Allocator;

public interface LoadControl {
    /**
     * What the engine knows when it asks whether to load more.
     */
    final class Parameters {
        public final PlayerId playerId;
        public final long playbackPositionUs;
        public final long bufferedDurationUs;
        public final float playbackSpeed;
        public final boolean playWhenReady;
        public final boolean rebuffering;

        public Parameters(PlayerId playerId, long playbackPositionUs, long bufferedDurationUs, float playbackSpeed,
                boolean playWhenReady, boolean rebuffering) {
            this.playerId = playerId;
            this.playbackPositionUs = playbackPositionUs;
            this.bufferedDurationUs = bufferedDurationUs;
            this.playbackSpeed = playbackSpeed;
            this.playWhenReady = playWhenReady;
            this.rebuffering = rebuffering;
        }
    }

    void onPrepared(PlayerId playerId);

    void onStopped(PlayerId playerId);

    void onReleased(PlayerId playerId);

    Allocator getAllocator();

    boolean shouldContinueLoading(Parameters parameters);

    boolean shouldStartPlayback(Parameters parameters);
}
