// Stand-in for ExoPlayer 2.x (not served by a registry): a selector that maps tracks to renderers.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {
    public static final class MappedTrackInfo {
        private final TrackGroupArray[] trackGroups;
        private final int[][][] support;

        public MappedTrackInfo(TrackGroupArray[] trackGroups, int[][][] support) {
            this.trackGroups = trackGroups;
            this.support = support;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return support[rendererIndex][groupIndex][trackIndex];
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;

    /**
     * Always null in this stub, since nothing sets it, unlike ExoPlayer, which fills it after
     * tracks are selected.
     */
    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }
}
