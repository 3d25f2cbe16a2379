// Stand-in for the media engine's ID3 text information frame (com.bitmovin.media3): a T*** frame, TXXX with a
// description.
package com.bitmovin.media3.extractor.metadata.id3;

public final class TextInformationFrame extends Id3Frame {
    public final String description;
    public final String value;

    public TextInformationFrame(String id, String description, String value) {
        super(id);
        this.description = description;
        this.value = value;
    }
}
