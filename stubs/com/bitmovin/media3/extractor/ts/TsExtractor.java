// Stand-in for the media engine's MPEG-TS extractor (com.bitmovin.media3): sniffs the sync byte of the
// first packets.
package com.bitmovin.media3.extractor.ts;

import com.bitmovin.media3.extractor.Extractor;
import com.bitmovin.media3.extractor.ExtractorInput;

import java.io.IOException;

public final class TsExtractor implements Extractor {
    private static final int PACKET_SIZE = 188;
    private static final int SYNC_BYTE = 0x47;
    private static final int SNIFF_PACKETS = 3;

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        byte[] packets = new byte[PACKET_SIZE * SNIFF_PACKETS];
        if (!input.peekFully(packets, 0, packets.length, true)) {
            return false;
        }
        // Only start offset 0 is tried in this stub, where media3 also tries each other offset
        // within the first packet.
        for (int i = 0; i < SNIFF_PACKETS; i++) {
            if ((packets[i * PACKET_SIZE] & 0xFF) != SYNC_BYTE) {
                return false;
            }
        }
        return true;
    }
}
