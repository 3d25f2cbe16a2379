/*
 * Maps a media3 track type constant to a lowercase name: "audio" or "video", and null for every
 * other type.
 */
package com.bitmovin.player.core.buffering;

import com.bitmovin.media3.common.C;

public abstract class TrackTypeNames {
    public static final String toTrackTypeName(int trackType) {
        return trackTypeName(trackType);
    }

    private static final String trackTypeName(int trackType) {
        if (trackType != C.TRACK_TYPE_AUDIO) {
            return trackType != C.TRACK_TYPE_VIDEO ? null : "video";
        }
        return "audio";
    }
}
