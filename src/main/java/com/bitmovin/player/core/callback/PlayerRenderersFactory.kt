/*
 * Extends media3's default renderer factory so that the renderers it builds report into shared
 * player components. The metadata, audio and video renderers are replaced by variants that send
 * events to one renderer listener. The decoder-fallback flags for audio and video come from this
 * factory's settings rather than from the caller. The same emitter and listener instances are
 * handed to every renderer created, so reports from all track types converge on them.
 */
package com.bitmovin.player.core.callback

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bitmovin.media3.common.C
import com.bitmovin.media3.exoplayer.DefaultRenderersFactory
import com.bitmovin.media3.exoplayer.Renderer
import com.bitmovin.media3.exoplayer.audio.AudioRendererEventListener
import com.bitmovin.media3.exoplayer.audio.AudioSink
import com.bitmovin.media3.exoplayer.audio.MediaCodecAudioRenderer
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecAdapter
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecSelector
import com.bitmovin.media3.exoplayer.metadata.MetadataDecoderFactory
import com.bitmovin.media3.exoplayer.metadata.MetadataOutput
import com.bitmovin.media3.exoplayer.video.VideoRendererEventListener
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.ForceReuseVideoCodecReason
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.metadata.MetadataRenderer

/**
 * The two fallback flags and the force-reuse reasons are fixed at construction and apply to every
 * renderer list this factory builds.
 */
internal class PlayerRenderersFactory(
    context: Context,
    private val eventEmitter: DrmStore,
    private val rendererReporter: EventListener2,
    private val devicesRequiringSurfaceWorkaround: List<DeviceDescription>,
    private val videoCodecFallbackEnabled: Boolean,
    private val audioCodecFallbackEnabled: Boolean,
    private val forceReuseVideoCodecReasons: Set<ForceReuseVideoCodecReason>,
) : DefaultRenderersFactory(context) {
    /**
     * Does not call super, so this single MetadataRenderer replaces the default metadata renderers
     * in out.
     */
    override fun buildMetadataRenderers(
        context: Context,
        output: MetadataOutput,
        outputLooper: Looper,
        extensionRendererMode: Int,
        out: ArrayList<Renderer>,
    ) {
        // Taken before the add, so it equals this renderer's position in out. For example, if
        // three renderers were already added, the index is 3, and every metadata event from this
        // renderer carries 3.
        val rendererIndex = out.size
        // The trailing lambda forwards each metadata item and its media period to rendererReporter
        // as a metadata-track event.
        out.add(
            MetadataRenderer(
                /* output = */ output,
                /* outputLooper = */ outputLooper,
                /* decoderFactory = */ MetadataDecoderFactory.DEFAULT,
                /* outputMetadataDecoderEvents = */ false,
            ) { metadata, mediaPeriodId -> rendererReporter.onEvent(C.TRACK_TYPE_METADATA, DeviceInfoStackView.MetadataEvent(metadata, mediaPeriodId, rendererIndex)) },
        )
    }

    /**
     * Passes the same arguments plus rendererReporter, so audio codec fallbacks reach the listener
     * that also receives the video reports.
     */
    override fun createMediaCodecAudioRenderer(
        context: Context,
        codecAdapterFactory: MediaCodecAdapter.Factory,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler?,
        eventListener: AudioRendererEventListener?,
        audioSink: AudioSink,
    ): MediaCodecAudioRenderer {
        // Returned as the base type, so callers see an ordinary MediaCodecAudioRenderer.
        return FallbackAudioRenderer(
            context,
            codecAdapterFactory,
            mediaCodecSelector,
            enableDecoderFallback,
            eventHandler,
            eventListener,
            audioSink,
            rendererReporter,
        )
    }

    /**
     * Uses [audioCodecFallbackEnabled] instead of the given decoder fallback setting.
     */
    override fun buildAudioRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        audioSink: AudioSink,
        eventHandler: Handler,
        eventListener: AudioRendererEventListener,
        out: ArrayList<Renderer>,
    ) {
        // The incoming enableDecoderFallback is ignored and audioCodecFallbackEnabled is forwarded
        // in its place, so the player setting takes precedence over the caller's value.
        super.buildAudioRenderers(
            context,
            extensionRendererMode,
            mediaCodecSelector,
            audioCodecFallbackEnabled,
            audioSink,
            eventHandler,
            eventListener,
            out,
        )
    }

    /**
     * Uses [videoCodecFallbackEnabled] instead of the given decoder fallback setting.
     */
    override fun buildVideoRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        allowedVideoJoiningTimeMs: Long,
        out: ArrayList<Renderer>,
    ) {
        // As with audio, the incoming flag is ignored and videoCodecFallbackEnabled is forwarded
        // instead.
        super.buildVideoRenderers(
            context,
            extensionRendererMode,
            mediaCodecSelector,
            videoCodecFallbackEnabled,
            eventHandler,
            eventListener,
            allowedVideoJoiningTimeMs,
            out,
        )
    }

    /**
     * This allows us to create our own custom [MediaCodecVideoRenderer].
     */
    @Suppress("LongParameterList")
    override fun createMediaCodecVideoRenderer(
        context: Context,
        codecAdapterFactory: MediaCodecAdapter.Factory,
        mediaCodecSelector: MediaCodecSelector,
        allowedVideoJoiningTimeMs: Long,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        ev: VideoRendererEventListener,
        maxDroppedFramesToNotify: Int,
    ): PlaybackStateListener {
        // Hands this factory's emitter, surface-workaround devices, force-reuse reasons and
        // rendererReporter to the custom video renderer. enableDecoderFallback is passed through
        // exactly as received.
        return PlaybackStateListener(
            eventEmitter = eventEmitter,
            devicesRequiringSurfaceWorkaround = devicesRequiringSurfaceWorkaround,
            onInternalRendererReporting = rendererReporter,
            forceReuseVideoCodecReasons = forceReuseVideoCodecReasons,
            context = context,
            codecAdapterFactory = codecAdapterFactory,
            mediaCodecSelector = mediaCodecSelector,
            allowedJoiningTimeMs = allowedVideoJoiningTimeMs,
            enableDecoderFallback = enableDecoderFallback,
            eventHandler = eventHandler,
            eventListener = ev,
            maxDroppedFramesToNotify = maxDroppedFramesToNotify,
        )
    }
}
