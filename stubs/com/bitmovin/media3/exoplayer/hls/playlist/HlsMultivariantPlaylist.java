// Stand-in for the media engine's HLS multivariant playlist (com.bitmovin.media3): the renditions on offer.
package com.bitmovin.media3.exoplayer.hls.playlist;

import com.bitmovin.media3.common.Format;
import java.util.List;

public final class HlsMultivariantPlaylist {
    /**
     * One EXT-X-STREAM-INF: the rendition's resolved playlist URL and its format.
     */
    public static final class Variant {
        /**
         * A String here, whereas in Media3 Variant.url is a Uri.
         */
        public final String url;
        public final Format format;

        public Variant(String url, Format format) {
            this.url = url;
            this.format = format;
        }
    }

    public final String baseUri;
    public final List<Variant> variants;

    public HlsMultivariantPlaylist(String baseUri, List<Variant> variants) {
        this.baseUri = baseUri;
        this.variants = variants;
    }
}
