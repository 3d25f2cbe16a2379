// Stand-in for the media engine's ID3 frame (com.bitmovin.media3): one frame of an ID3 tag, named by its id.
package com.bitmovin.media3.extractor.metadata.id3;

import com.bitmovin.media3.common.Metadata;

public abstract class Id3Frame implements Metadata.Entry {
    public final String id;

    protected Id3Frame(String id) {
        this.id = id;
    }
}
