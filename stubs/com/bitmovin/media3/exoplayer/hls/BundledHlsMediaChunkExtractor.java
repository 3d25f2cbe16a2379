// Stand-in for the media engine's HLS chunk extractor bundle (com.bitmovin.media3): the extractor chosen for
// a chunk with the playlist format and timestamp adjuster it was chosen for.
package com.bitmovin.media3.exoplayer.hls;

import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.util.TimestampAdjuster;
import com.bitmovin.media3.extractor.Extractor;

/**
 * This stub only holds the three values, while media3's class implements HlsMediaChunkExtractor,
 * with init, read and recreate.
 */
public final class BundledHlsMediaChunkExtractor {
    public final Extractor extractor;
    public final Format multivariantPlaylistFormat;
    public final TimestampAdjuster timestampAdjuster;

    public BundledHlsMediaChunkExtractor(Extractor extractor, Format multivariantPlaylistFormat, TimestampAdjuster timestampAdjuster) {
        this.extractor = extractor;
        this.multivariantPlaylistFormat = multivariantPlaylistFormat;
        this.timestampAdjuster = timestampAdjuster;
    }
}
