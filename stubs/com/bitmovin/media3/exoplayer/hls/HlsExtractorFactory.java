// Stand-in for the media engine's HLS chunk extractor factory (com.bitmovin.media3): picks the extractor
// for a media chunk from its format, URI, response headers and first bytes.
package com.bitmovin.media3.exoplayer.hls;

import android.net.Uri;

import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.util.TimestampAdjuster;
import com.bitmovin.media3.exoplayer.analytics.PlayerId;
import com.bitmovin.media3.extractor.ExtractorInput;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface HlsExtractorFactory {
    /**
     * The return type is BundledHlsMediaChunkExtractor here, while media3 returns the
     * HlsMediaChunkExtractor interface.
     */
    BundledHlsMediaChunkExtractor createExtractor(Uri uri, Format format, List<Format> muxedCaptionFormats,
            TimestampAdjuster timestampAdjuster, Map<String, List<String>> responseHeaders,
            ExtractorInput sniffingExtractorInput, PlayerId playerId) throws IOException;
}
