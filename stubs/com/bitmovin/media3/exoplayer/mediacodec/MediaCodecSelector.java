// Stand-in for the media engine's codec selector contract (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.mediacodec;

import java.util.Collections;
import java.util.List;

public interface MediaCodecSelector {
    /**
     * Lists no codecs here, whereas Media3's default asks the device's codec list.
     */
    MediaCodecSelector DEFAULT = mimeType -> Collections.emptyList();

    List<MediaCodecInfo> getDecoderInfos(String mimeType);
}
