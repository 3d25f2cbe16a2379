// Stand-in for ExoPlayer 2.x (not served by a registry): an ID3 frame type.
package com.google.android.exoplayer2.metadata.id3;

public final class CommentFrame extends Id3Frame {
    public final String language;
    public final String description;

    public CommentFrame(String language, String description) {
        super("COMM");
        this.language = language;
        this.description = description;
    }
}
