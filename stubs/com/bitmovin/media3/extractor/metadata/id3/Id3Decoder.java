// Stand-in for the media engine's ID3 decoder (com.bitmovin.media3): reads an ID3v2.3/2.4 tag into its frames.
// Text frames (T***) become TextInformationFrames, all others BinaryFrames.
package com.bitmovin.media3.extractor.metadata.id3;

import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.Metadata;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Id3Decoder {
    public static final int ID3_HEADER_LENGTH = 10;

    /**
     * The frames of the ID3 tag at the start of data, or null when data does not start with one.
     */
    public Metadata decode(byte[] data, int size) {
        if (size < ID3_HEADER_LENGTH || data[0] != 'I' || data[1] != 'D' || data[2] != '3') {
            return null;
        }
        int majorVersion = data[3];
        if (majorVersion != 3 && majorVersion != 4) {
            return null;
        }
        int end = Math.min(size, ID3_HEADER_LENGTH + syncSafe(data, 6));
        List<Id3Frame> frames = new ArrayList<>();
        int position = ID3_HEADER_LENGTH;
        while (position + ID3_HEADER_LENGTH <= end && data[position] != 0) {
            String id = new String(data, position, 4, StandardCharsets.ISO_8859_1);
            int frameSize = majorVersion == 4 ? syncSafe(data, position + 4) : readInt(data, position + 4);
            int start = position + ID3_HEADER_LENGTH;
            if (frameSize < 0 || start + frameSize > end) {
                break;
            }
            byte[] body = Arrays.copyOfRange(data, start, start + frameSize);
            frames.add(id.charAt(0) == 'T' && body.length > 0 ? textFrame(id, body) : new BinaryFrame(id, body));
            position = start + frameSize;
        }
        return new Metadata(C.TIME_UNSET, frames.toArray(new Id3Frame[0]));
    }

    private static TextInformationFrame textFrame(String id, byte[] body) {
        Charset charset = body[0] == 1 ? StandardCharsets.UTF_16 : body[0] == 2 ? StandardCharsets.UTF_16BE
                : body[0] == 3 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
        String text = new String(body, 1, body.length - 1, charset);
        String[] parts = text.split("\u0000", -1);
        boolean described = id.equals("TXXX") && parts.length > 1;
        return new TextInformationFrame(id, described ? parts[0] : null, described ? parts[1] : parts[0]);
    }

    /** The 28-bit synchsafe integer at offset, as an ID3v2.4 header, footer or frame holds its size. */
    public static int syncSafe(byte[] data, int offset) {
        return (data[offset] & 0x7F) << 21 | (data[offset + 1] & 0x7F) << 14 | (data[offset + 2] & 0x7F) << 7 | data[offset + 3] & 0x7F;
    }

    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }
}
