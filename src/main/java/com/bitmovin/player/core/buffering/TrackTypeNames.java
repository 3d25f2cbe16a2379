package com.bitmovin.player.core.buffering;

public abstract class TrackTypeNames {
    public static final String toTrackTypeName(int trackType) {
        return trackTypeName(trackType);
    }

    private static final String trackTypeName(int trackType) {
        // 1 gives audio, 2 gives video, and any other type gives null.
        if (trackType != 1) {
            return trackType != 2 ? null : "video";
        }
        return "audio";
    }
}
