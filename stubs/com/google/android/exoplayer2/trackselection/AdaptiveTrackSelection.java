// Stand-in for ExoPlayer 2.x (not served by a registry): the adaptive track selection factory.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
        /**
         * The meter is ignored here, unlike ExoPlayer, which adapts bitrate with it.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
