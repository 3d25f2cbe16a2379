// Stand-in for the media engine's renderer capabilities (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer;

import com.bitmovin.media3.common.Format;

public interface RendererCapabilities {
    int FORMAT_HANDLED = 4;
    int FORMAT_EXCEEDS_CAPABILITIES = 3;
    int FORMAT_UNSUPPORTED_SUBTYPE = 2;
    int FORMAT_UNSUPPORTED_TYPE = 1;
    int FORMAT_SUPPORT_MASK = 0b111;

    /** The format support part of the capabilities that supportsFormat answers. */
    static int getFormatSupport(int supportFlags) {
        return supportFlags & FORMAT_SUPPORT_MASK;
    }

    int getTrackType();

    int supportsFormat(Format format);
}
