// Stand-in for the media engine's metadata output (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.metadata;

import com.bitmovin.media3.common.Metadata;

public interface MetadataOutput {
    void onMetadata(Metadata metadata);
}
