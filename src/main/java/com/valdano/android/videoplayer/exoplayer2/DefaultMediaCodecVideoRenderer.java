/*
 * MediaCodec video renderer that keeps its Context so it can decide, per device, whether ExoPlayer
 * should apply its set-output-surface workaround. Each constructor passes its arguments straight
 * to MediaCodecVideoRenderer and stores the context. The override returns true whenever
 * DeviceUtil.isFireFourK(context) holds, and otherwise uses ExoPlayer's own check for the codec
 * name.
 */
package com.valdano.android.videoplayer.exoplayer2;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.valdano.android.util.DeviceUtil;

public class DefaultMediaCodecVideoRenderer extends MediaCodecVideoRenderer {

    /**
     * Set by every constructor and read only by codecNeedsSetOutputSurfaceWorkaround.
     */
    Context context;

    public DefaultMediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector) {
        super(context, mediaCodecSelector);
        this.context = context;
    }

    public DefaultMediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs);
        this.context = context;
    }

    public DefaultMediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs, Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs, eventHandler, eventListener, maxDroppedFramesToNotify);
        this.context = context;
    }

    public DefaultMediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector, long allowedJoiningTimeMs, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {
        super(context, mediaCodecSelector, allowedJoiningTimeMs, drmSessionManager, playClearSamplesWithoutKeys, eventHandler, eventListener, maxDroppedFramesToNotify);
        this.context = context;
    }

    @Override
    protected boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
        // On matching devices the codec name is ignored, so the workaround applies to every codec
        // this renderer uses.
        if (DeviceUtil.isFireFourK(context)) {
            return true;
        }
        // On other devices ExoPlayer's per-codec decision is kept unchanged.
        return super.codecNeedsSetOutputSurfaceWorkaround(name);
    }

}
