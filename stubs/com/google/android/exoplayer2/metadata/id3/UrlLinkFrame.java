// Stand-in for ExoPlayer 2.x (not served by a registry): an ID3 frame type.
package com.google.android.exoplayer2.metadata.id3;

public final class UrlLinkFrame extends Id3Frame {
    public final String url;

    public UrlLinkFrame(String url) {
        super("WXXX");
        this.url = url;
    }
}
