// Stand-in for the media engine's HLS media playlist (com.bitmovin.media3): the segments of one rendition and the
// DRM schemes of its keys. Times are in microseconds.
package com.bitmovin.media3.exoplayer.hls.playlist;

import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.DrmInitData;
import java.util.List;

public final class HlsMediaPlaylist {
    /**
     * A media segment: its URL (resolved against the playlist) and duration.
     */
    public static final class Segment {
        /**
         * media3 keeps the URL as the playlist wrote it and resolves it against baseUri when
         * loading.
         */
        public final String url;
        public final long durationUs;
        public final long relativeStartTimeUs;

        public Segment(String url, long durationUs, long relativeStartTimeUs) {
            this.url = url;
            this.durationUs = durationUs;
            this.relativeStartTimeUs = relativeStartTimeUs;
        }
    }

    /**
     * The EXT-X-SERVER-CONTROL hold-back values.
     */
    public static final class ServerControl {
        public final long holdBackUs;
        public final long partHoldBackUs;

        public ServerControl(long holdBackUs, long partHoldBackUs) {
            this.holdBackUs = holdBackUs;
            this.partHoldBackUs = partHoldBackUs;
        }
    }

    public final String baseUri;
    public final List<Segment> segments;
    public final long targetDurationUs;
    /**
     * This is fixed to C.TIME_UNSET in this stub, while media3 reads it from EXT-X-PART-INF and
     * keeps C.TIME_UNSET only when that tag is absent.
     */
    public final long partTargetDurationUs = C.TIME_UNSET;
    public final long startOffsetUs;
    public final boolean hasEndTag;
    public final long durationUs;
    public final ServerControl serverControl;
    public final DrmInitData protectionSchemes;

    public HlsMediaPlaylist(String baseUri, List<Segment> segments, long targetDurationUs, long startOffsetUs, boolean hasEndTag,
            ServerControl serverControl, DrmInitData protectionSchemes) {
        this.baseUri = baseUri;
        this.segments = segments;
        this.targetDurationUs = targetDurationUs;
        this.startOffsetUs = startOffsetUs;
        this.hasEndTag = hasEndTag;
        this.serverControl = serverControl;
        this.protectionSchemes = protectionSchemes;
        long total = 0;
        for (Segment segment : segments) {
            total += segment.durationUs;
        }
        this.durationUs = total;
    }
}
