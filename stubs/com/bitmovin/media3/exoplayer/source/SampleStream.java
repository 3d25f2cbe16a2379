// Stand-in for the media engine's sample stream contract (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.source;

import java.io.IOException;

public interface SampleStream {
    boolean isReady();

    void maybeThrowError() throws IOException;

    int skipData(long positionUs);
}
