// Stand-in for the media engine's sample stream contract (com.bitmovin.media3). A metadata stream hands out its
// decoded samples, as the engine's metadata renderer reads them, once the playback position reaches them.
package com.bitmovin.media3.exoplayer.source;

import com.bitmovin.media3.common.Metadata;
import java.io.IOException;

public interface SampleStream {
    boolean isReady();

    void maybeThrowError() throws IOException;

    int skipData(long positionUs);

    /**
     * The next metadata sample at or before positionUs, or null when none is due.
     */
    default Metadata readMetadata(long positionUs) {
        // Always null in this stub; media3's SampleStream has no such method and hands samples out
        // through readData.
        return null;
    }
}
