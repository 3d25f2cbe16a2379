// Stand-in for the media engine's track list (com.bitmovin.media3): the track groups of the playing media.
package com.bitmovin.media3.common;

import java.util.Collections;
import java.util.List;

/**
 * media3 keeps track groups, not a flat format list.
 */
public final class Tracks {
    public static final Tracks EMPTY = new Tracks(Collections.emptyList());

    private final List<Format> formats;

    public Tracks(List<Format> formats) {
        this.formats = formats;
    }

    public List<Format> getFormats() {
        return formats;
    }

    public boolean isEmpty() {
        return formats.isEmpty();
    }
}
