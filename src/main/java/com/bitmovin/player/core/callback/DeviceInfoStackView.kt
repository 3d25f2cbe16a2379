/*
 * Models what a renderer reports as a sealed hierarchy, so a receiver can tell the kinds apart
 * with `is` checks. Only the codec fallback case carries the failed codec, its exception and the
 * codec used in its place.
 */
package com.bitmovin.player.core.callback

import com.bitmovin.media3.common.Metadata
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecInfo
import com.bitmovin.media3.exoplayer.mediacodec.MediaCodecRenderer
import com.bitmovin.media3.exoplayer.source.MediaSource

/**
 * What a renderer reports to the player: a codec fallback, a rendered frame, or decoded metadata.
 */
internal sealed class DeviceInfoStackView {
    /**
     * A codec failed to start and [fallbackCodecInfo] is used instead.
     */
    data class PlayerContract(
        val failedCodecInfo: MediaCodecInfo,
        val failedException: MediaCodecRenderer.DecoderInitializationException,
        val fallbackCodecInfo: MediaCodecInfo,
    ) : DeviceInfoStackView()

    /**
     * Carries no data, so one shared instance stands for every rendered frame.
     */
    object RenderedFrame : DeviceInfoStackView()

    /**
     * Unlike the other cases, this one carries a media period id that may be null.
     */
    data class MetadataEvent(
        val metadata: Metadata,
        val mediaPeriodId: MediaSource.MediaPeriodId?,
        val rendererIndex: Int,
    ) : DeviceInfoStackView()
}
