// Stand-in for the media engine's extractor input over loaded bytes (com.bitmovin.media3).
package com.bitmovin.media3.extractor;

import java.io.EOFException;

public final class DefaultExtractorInput implements ExtractorInput {
    private final byte[] data;
    private int peekPosition;

    public DefaultExtractorInput(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException {
        // False here whenever too few bytes remain; media3 throws unless the input ends before the
        // first byte.
        if (peekPosition + length > data.length) {
            if (allowEndOfInput) {
                return false;
            }
            throw new EOFException();
        }
        System.arraycopy(data, peekPosition, target, offset, length);
        peekPosition += length;
        return true;
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = 0;
    }
}
