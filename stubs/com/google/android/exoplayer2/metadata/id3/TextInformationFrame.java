// Stand-in for ExoPlayer 2.x (not served by a registry): a text ID3 frame.
package com.google.android.exoplayer2.metadata.id3;

public final class TextInformationFrame extends Id3Frame {
    public final String value;

    /**
     * Drops description; ExoPlayer keeps it.
     */
    public TextInformationFrame(String id, String description, String value) {
        super(id);
        this.value = value;
    }
}
