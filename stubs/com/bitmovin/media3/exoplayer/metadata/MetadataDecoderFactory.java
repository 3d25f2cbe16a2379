// Stand-in for the media engine's metadata decoder factory (com.bitmovin.media3): which metadata formats it decodes.
package com.bitmovin.media3.exoplayer.metadata;

import com.bitmovin.media3.common.Format;

public interface MetadataDecoderFactory {
    /**
     * ICY and DVB AIT metadata are refused here, though Media3's default also decodes them.
     */
    MetadataDecoderFactory DEFAULT = format -> format.sampleMimeType != null
            && (format.sampleMimeType.equals("application/id3") || format.sampleMimeType.equals("application/x-emsg")
            || format.sampleMimeType.equals("application/x-scte35"));

    boolean supportsFormat(Format format);
}
