// Stand-in for the media engine's timed metadata (com.bitmovin.media3): the entries found in a stream.
package com.bitmovin.media3.common;

import java.util.Arrays;
import java.util.List;

public final class Metadata {
    public interface Entry {
    }

    public final long presentationTimeUs;
    private final Entry[] entries;

    public Metadata(long presentationTimeUs, Entry... entries) {
        this.presentationTimeUs = presentationTimeUs;
        this.entries = entries;
    }

    public Metadata(List<? extends Entry> entries) {
        this(C.TIME_UNSET, entries.toArray(new Entry[0]));
    }

    public int length() {
        return entries.length;
    }

    public Entry get(int index) {
        return entries[index];
    }

    public Metadata copyWithPresentationTimeUs(long presentationTimeUs) {
        return new Metadata(presentationTimeUs, entries);
    }

    @Override
    public String toString() {
        // Leaves out the presentation time, which media3 appends when it is set.
        return "entries=" + Arrays.toString(entries);
    }
}
