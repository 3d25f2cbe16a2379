// Stand-in for the media engine's codec renderer (com.bitmovin.media3). No codec is run: the hooks that
// subclasses override (codec reuse, codec init, fallback reporting) keep their defaults.
package com.bitmovin.media3.exoplayer.mediacodec;

import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.util.Util;
import com.bitmovin.media3.exoplayer.BaseRenderer;
import com.bitmovin.media3.exoplayer.DecoderReuseEvaluation;

public abstract class MediaCodecRenderer extends BaseRenderer {
    /**
     * A codec that failed to start.
     */
    public static class DecoderInitializationException extends Exception {
        public final String mimeType;

        public DecoderInitializationException(String message, String mimeType) {
            super(message);
            this.mimeType = mimeType;
        }
    }

    protected final MediaCodecAdapter.Factory codecAdapterFactory;
    protected final MediaCodecSelector mediaCodecSelector;
    protected final boolean enableDecoderFallback;

    protected MediaCodecRenderer(int trackType, MediaCodecAdapter.Factory codecAdapterFactory, MediaCodecSelector mediaCodecSelector,
            boolean enableDecoderFallback) {
        super(trackType);
        this.codecAdapterFactory = codecAdapterFactory;
        this.mediaCodecSelector = mediaCodecSelector;
        this.enableDecoderFallback = enableDecoderFallback;
    }

    /**
     * A codec may be reused when the MIME type stays the same.
     */
    protected DecoderReuseEvaluation canReuseCodec(MediaCodecInfo codecInfo, Format oldFormat, Format newFormat) {
        // Media3's default refuses every reuse with DISCARD_REASON_REUSE_NOT_IMPLEMENTED. This
        // stub allows reuse with reconfiguration whenever the sample MIME type stays the same.
        boolean sameType = Util.areEqual(oldFormat.sampleMimeType, newFormat.sampleMimeType);
        return new DecoderReuseEvaluation(codecInfo.name, oldFormat, newFormat,
                sameType ? DecoderReuseEvaluation.REUSE_RESULT_YES_WITH_RECONFIGURATION : DecoderReuseEvaluation.REUSE_RESULT_NO,
                sameType ? 0 : DecoderReuseEvaluation.DISCARD_REASON_MIME_TYPE_CHANGED);
    }

    protected boolean shouldInitCodec(MediaCodecInfo codecInfo) {
        return true;
    }

    /**
     * Empty here, whereas Media3 releases the codec and resets its state.
     */
    protected void releaseCodec() {
    }

    /**
     * Called when a codec failed to start and another (fallbackCodecInfo, or none) is tried.
     */
    protected void onFallbackOnCodecErrorBitmovin(MediaCodecInfo failedCodecInfo, DecoderInitializationException failedException,
            MediaCodecInfo fallbackCodecInfo) {
    }
}
