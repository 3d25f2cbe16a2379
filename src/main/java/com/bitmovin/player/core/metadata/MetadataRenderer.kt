/*
 * Tells the engine which metadata formats this renderer takes. The decision rests only on the
 * decoder factory, so any format the factory can decode is reported as handled.
 */
package com.bitmovin.player.core.metadata

import android.os.Looper
import com.bitmovin.media3.common.C
import com.bitmovin.media3.common.Format
import com.bitmovin.media3.common.Metadata
import com.bitmovin.media3.exoplayer.BaseRenderer
import com.bitmovin.media3.exoplayer.RendererCapabilities
import com.bitmovin.media3.exoplayer.metadata.MetadataDecoderFactory
import com.bitmovin.media3.exoplayer.metadata.MetadataOutput
import com.bitmovin.media3.exoplayer.source.MediaSource

/**
 * The metadata renderer: takes the formats its decoder factory decodes; decoded metadata goes to
 * [output] and to [onMetadata] with the period it came from.
 */
internal class MetadataRenderer(
    private val output: MetadataOutput,
    private val outputLooper: Looper,
    private val decoderFactory: MetadataDecoderFactory,
    private val outputMetadataDecoderEvents: Boolean,
    private val onMetadata: (Metadata, MediaSource.MediaPeriodId?) -> Unit,
) : BaseRenderer(C.TRACK_TYPE_METADATA) {
    override fun supportsFormat(format: Format): Int =
        if (decoderFactory.supportsFormat(format)) RendererCapabilities.FORMAT_HANDLED else RendererCapabilities.FORMAT_UNSUPPORTED_TYPE
}
