// Stand-in for the media engine's extractor (com.bitmovin.media3): only sniffing, which tells whether a
// chunk is of the extractor's container format. Demuxing is not rebuilt.
package com.bitmovin.media3.extractor;

import java.io.IOException;

public interface Extractor {
    boolean sniff(ExtractorInput input) throws IOException;
}
