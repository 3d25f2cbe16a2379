/*
 * Maps a media3 track type constant to an HttpRequestType, so that media loads can be labelled by
 * what they carry.
 */
package com.bitmovin.player.core.period;

import com.bitmovin.media3.common.C;
import com.bitmovin.player.api.network.HttpRequestType;

public abstract class RequestTypes {
    public static final HttpRequestType toHttpRequestType(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_AUDIO:
                return HttpRequestType.MediaAudio;
            case C.TRACK_TYPE_VIDEO:
                return HttpRequestType.MediaVideo;
            case C.TRACK_TYPE_TEXT:
                return HttpRequestType.MediaSubtitles;
            // Every track type other than audio, video and text maps to Unknown, including
            // C.TRACK_TYPE_UNKNOWN.
            default:
                return HttpRequestType.Unknown;
        }
    }
}
