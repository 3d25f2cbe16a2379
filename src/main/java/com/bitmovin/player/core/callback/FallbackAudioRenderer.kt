/*
 * An audio renderer whose only change from the media3 base is reporting successful decoder
 * fallbacks to an injected listener, tagged with the renderer's track type.
 */
package com.bitmovin.player.core.callback

import android.content.Context
import android.os.Handler
import com.bitmovin.media3.exoplayer.audio.AudioRendererEventListener
import com.bitmovin.media3.exoplayer.audio.AudioSink
import com.bitmovin.media3.exoplayer.audio.MediaCodecAudioRenderer
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecAdapter
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecInfo
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecRenderer
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecSelector

/**
 * Implementation of a ExoPlayer audio renderer that
 * receives fallback callbacks via
 * `onFallbackOnCodecErrorBitmovin` and passes them to
 * the [onInternalRendererReporting] callback.
 */
internal class FallbackAudioRenderer(
    context: Context,
    codecAdapterFactory: MediaCodecAdapter.Factory,
    mediaCodecSelector: MediaCodecSelector,
    enableDecoderFallback: Boolean,
    eventHandler: Handler?,
    eventListener: AudioRendererEventListener?,
    audioSink: AudioSink,
    onInternalRendererReporting: EventListener2
) : MediaCodecAudioRenderer(
    context,
    codecAdapterFactory,
    mediaCodecSelector,
    enableDecoderFallback,
    eventHandler,
    eventListener,
    audioSink
) {

    /**
     * Stored as a property because the constructor parameter is otherwise not reachable from the
     * override below.
     */
    private val reportingListener = onInternalRendererReporting

    override fun onFallbackOnCodecErrorBitmovin(
        failedCodecInfo: MediaCodecInfo,
        failedException: MediaCodecRenderer.DecoderInitializationException,
        fallbackCodecInfo: MediaCodecInfo?
    ) {
        // A failed decoder initialization with no fallback codec is not reported through this
        // path.
        if (fallbackCodecInfo == null) { // no fallback happening
            return
        }

        // Bundles the failed codec, its initialization exception and the chosen fallback codec.
        // trackType comes from the base renderer, so a listener shared with video can tell the
        // audio reports apart.
        reportingListener.onEvent(trackType, DeviceInfoStackView.PlayerContract(failedCodecInfo, failedException, fallbackCodecInfo))
    }
}
