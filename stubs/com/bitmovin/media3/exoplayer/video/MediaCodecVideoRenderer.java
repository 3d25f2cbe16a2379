// Stand-in for the media engine's video renderer (com.bitmovin.media3); renders nothing.
package com.bitmovin.media3.exoplayer.video;

import android.content.Context;
import android.os.Handler;
import com.bitmovin.media3.common.C;
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecAdapter;
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecRenderer;
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecSelector;

public class MediaCodecVideoRenderer extends MediaCodecRenderer {
    public MediaCodecVideoRenderer(Context context, MediaCodecAdapter.Factory codecAdapterFactory, MediaCodecSelector mediaCodecSelector,
            long allowedJoiningTimeMs, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener,
            int maxDroppedFramesToNotify) {
        super(C.TRACK_TYPE_VIDEO, codecAdapterFactory, mediaCodecSelector, enableDecoderFallback);
    }

    protected boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
        return false;
    }

    /**
     * Empty in this stub, so no frame reaches a surface; media3 releases the output buffer to the
     * surface at releaseTimeNs.
     */
    protected void renderOutputBufferV21(MediaCodecAdapter codec, int index, long presentationTimeUs, long releaseTimeNs) {
    }
}
