// Stand-in for ExoPlayer 2.x (not served by a registry): the MIME types the tree names.
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    public static final String TEXT_VTT = "text/vtt";

    private MimeTypes() {
    }
}
