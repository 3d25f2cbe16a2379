package com.bitmovin.player.core.callback

import android.content.Context
import android.os.Handler
import com.bitmovin.media3.common.Format
import com.bitmovin.media3.exoplayer.DecoderReuseEvaluation
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecAdapter
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecInfo
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecRenderer
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecSelector
import com.bitmovin.media3.exoplayer.video.MediaCodecVideoRenderer
import com.bitmovin.media3.exoplayer.video.VideoRendererEventListener
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.ForceReuseVideoCodecReason
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.core.events.DrmStore

/**
 * Implementation of a ExoPlayer video renderer that can dynamically
 * enable/disable decoding, reports rendered frames and codec fallbacks
 * and can force the reuse of codecs for the configured reasons.
 */
internal class PlaybackStateListener(
    private val eventEmitter: DrmStore,
    private val devicesRequiringSurfaceWorkaround: List<DeviceDescription>,
    onInternalRendererReporting: EventListener2,
    private val forceReuseVideoCodecReasons: Set<ForceReuseVideoCodecReason>,
    context: Context,
    codecAdapterFactory: MediaCodecAdapter.Factory,
    mediaCodecSelector: MediaCodecSelector,
    allowedJoiningTimeMs: Long,
    enableDecoderFallback: Boolean,
    eventHandler: Handler,
    eventListener: VideoRendererEventListener,
    maxDroppedFramesToNotify: Int,
) : MediaCodecVideoRenderer(
    context,
    codecAdapterFactory,
    mediaCodecSelector,
    allowedJoiningTimeMs,
    enableDecoderFallback,
    eventHandler,
    eventListener,
    maxDroppedFramesToNotify
) {

    /**
     * Indicates if decoding of frames is enabled.
     */
    private var enabled: Boolean = true

    private val rendererReporter = onInternalRendererReporting

    override fun canReuseCodec(
        codecInfo: MediaCodecInfo,
        oldFormat: Format,
        newFormat: Format
    ): DecoderReuseEvaluation {
        // The base evaluation comes first. The forcing step can only turn a rejection into reuse,
        // never the reverse.
        val decoderReuseEvaluation = super.canReuseCodec(codecInfo, oldFormat, newFormat)

        return decoderReuseEvaluation
            .forceReuseCodec(
                codecName = codecInfo.name,
                forceReuseVideoCodecReasons = forceReuseVideoCodecReasons,
                eventEmitter = eventEmitter,
            )
            .apply {
                // Checked after forcing, so a forced reuse emits a warning instead of this info
                // event.
                if (result == DecoderReuseEvaluation.REUSE_RESULT_NO) {
                    eventEmitter.emit(PlayerEvent.Info("Unable to reuse codec $codecInfo for reasons: $discardReasons"))
                }
            }
    }

    /**
     * Apply device overrides for which the surface needs to fully re-created.
     */
    override fun codecNeedsSetOutputSurfaceWorkaround(name: String): Boolean {
        // Base-library detection still applies. Any configured entry whose model or device name
        // matches exactly also turns the workaround on.
        return super.codecNeedsSetOutputSurfaceWorkaround(name) || devicesRequiringSurfaceWorkaround.any {
            when (it) {
                is DeviceDescription.ModelName -> EnvironmentUtil.getModelName() == it.name
                is DeviceDescription.DeviceName -> EnvironmentUtil.getDeviceName() == it.name
            }
        }
    }

    override fun onFallbackOnCodecErrorBitmovin(
        failedCodecInfo: MediaCodecInfo,
        failedException: MediaCodecRenderer.DecoderInitializationException,
        fallbackCodecInfo: MediaCodecInfo?
    ) {
        // A null fallback means no other codec was chosen, so nothing is reported.
        if (fallbackCodecInfo == null) { // no fallback happening
            return
        }

        rendererReporter.onEvent(trackType, DeviceInfoStackView.PlayerContract(failedCodecInfo, failedException, fallbackCodecInfo))
    }

    /**
     * Reports every rendered output buffer to [rendererReporter].
     */
    override fun renderOutputBufferV21(codec: MediaCodecAdapter, index: Int, presentationTimeUs: Long, releaseTimeNs: Long) {
        // The frame is handed to the codec for rendering before it is reported. The reporter is
        // called once per rendered buffer, so it must be cheap.
        super.renderOutputBufferV21(codec, index, presentationTimeUs, releaseTimeNs)
        rendererReporter.onEvent(trackType, DeviceInfoStackView.RenderedFrame)
    }

    /**
     * Allows to disable initialization of codecs by adding [enabled] check
     * to superclass method.
     */
    override fun shouldInitCodec(codecInfo: MediaCodecInfo) = enabled && super.shouldInitCodec(codecInfo)

    /**
     * Toggle decoding of video frames.
     *
     * Disabling decoders will release existing codec and instances and will
     * prevent new codecs from being initialized.
     */
    fun setEnabled(enable: Boolean) {
        // Repeated calls with the same value are ignored, so an already released codec is not
        // released again.
        if (enable == enabled) {
            return
        }

        enabled = enable

        // Enabling only flips the flag. A codec is created later, once the base renderer asks
        // shouldInitCodec again.
        if (!enable) {
            releaseCodec()
            // Capabilities are re-evaluated after the codec is dropped, so the player sees the
            // renderer's changed state.
            onRendererCapabilitiesChanged() // trigger re-evaluation of renderer capabilities
        }
    }
}
