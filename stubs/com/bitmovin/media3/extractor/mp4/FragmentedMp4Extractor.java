// Stand-in for the media engine's fragmented MP4 extractor (com.bitmovin.media3): sniffs an ISO BMFF
// chunk by its first box (ftyp, styp, sidx, moof, emsg or prft) and keeps its flags.
package com.bitmovin.media3.extractor.mp4;

import com.bitmovin.media3.extractor.Extractor;
import com.bitmovin.media3.extractor.ExtractorInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class FragmentedMp4Extractor implements Extractor {
    public static final int FLAG_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME = 1;
    public static final int FLAG_WORKAROUND_IGNORE_TFDT_BOX = 1 << 1;
    public static final int FLAG_ENABLE_EMSG_TRACK = 1 << 2;
    public static final int FLAG_WORKAROUND_IGNORE_EDIT_LISTS = 1 << 4;

    private static final List<String> FIRST_BOX_TYPES = Arrays.asList("ftyp", "styp", "sidx", "moof", "emsg", "prft");

    private final int flags;

    public FragmentedMp4Extractor() {
        this(0);
    }

    public FragmentedMp4Extractor(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // Only the first box's size and type are checked in this stub, unlike media3, which looks
        // for a known ftyp brand among the leading boxes.
        byte[] header = new byte[8];
        if (!input.peekFully(header, 0, 8, true)) {
            return false;
        }
        long size = ((header[0] & 0xFFL) << 24) | ((header[1] & 0xFF) << 16) | ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
        return (size >= 8 || size == 1) && FIRST_BOX_TYPES.contains(new String(header, 4, 4, StandardCharsets.ISO_8859_1));
    }
}
