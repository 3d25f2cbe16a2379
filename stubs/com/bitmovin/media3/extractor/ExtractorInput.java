// Stand-in for the media engine's extractor input (com.bitmovin.media3): the bytes of a chunk, peeked from
// the start for sniffing.
package com.bitmovin.media3.extractor;

import java.io.IOException;

public interface ExtractorInput {
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

    void resetPeekPosition();
}
