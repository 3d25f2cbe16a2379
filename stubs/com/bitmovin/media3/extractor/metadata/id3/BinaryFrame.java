// Stand-in for the media engine's ID3 binary frame (com.bitmovin.media3): a frame kept as its raw bytes.
package com.bitmovin.media3.extractor.metadata.id3;

public final class BinaryFrame extends Id3Frame {
    public final byte[] data;

    public BinaryFrame(String id, byte[] data) {
        super(id);
        this.data = data;
    }
}
