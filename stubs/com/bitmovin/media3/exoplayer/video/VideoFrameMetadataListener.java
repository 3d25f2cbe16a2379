// Stand-in for the media engine's frame metadata listener (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.video;

import com.bitmovin.media3.common.Format;

public interface VideoFrameMetadataListener {
    void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format);
}
