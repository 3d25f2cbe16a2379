// Stand-in for the media engine's track groups (com.bitmovin.media3): the formats a period offers.
package com.bitmovin.media3.exoplayer.source;

import com.bitmovin.media3.common.Format;
import java.util.Arrays;
import java.util.List;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length;
    private final Format[] formats;

    public TrackGroupArray(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    /**
     * Gives a Format in this stub; media3's TrackGroupArray gives a TrackGroup.
     */
    public Format get(int index) {
        return formats[index];
    }

    public List<Format> getFormats() {
        return Arrays.asList(formats);
    }
}
