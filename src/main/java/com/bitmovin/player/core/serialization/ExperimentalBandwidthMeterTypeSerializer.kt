/*
 * Converts BandwidthMeterType.Experimental to and from a structure of three optional elements: an
 * Int sample count, a Double percentile and a Long byte threshold. Each element has a fixed
 * default (5, 0.7 and 524288). Deserialize fills in the default when the input omits an element,
 * and serialize skips writing it unless the format asks for defaults. The descriptor's element
 * order fixes the indices 0 to 2 that both methods use, so adding or reordering elements means
 * changing all three places together.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.BandwidthMeterType
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object ExperimentalBandwidthMeterTypeSerializer : KSerializer<BandwidthMeterType.Experimental> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.BandwidthMeterType.Experimental",
        ExperimentalBandwidthMeterTypeElements,
        3,
    ).apply {
        addElement("slidingPercentileMaxSampleCount", true)
        addElement("slidingPercentile", true)
        addElement("minBytesTransferred", true)
    }

    override fun deserialize(decoder: Decoder): BandwidthMeterType.Experimental {
        val composite = decoder.beginStructure(descriptor)
        var slidingPercentileMaxSampleCount: Int? = null
        var slidingPercentile: Double? = null
        var minBytesTransferred: Long? = null
        // In sequential mode the format supplies every element in declared order, so no defaults
        // are applied on this path.
        if (composite.decodeSequentially()) {
            slidingPercentileMaxSampleCount = composite.decodeIntElement(descriptor, 0)
            slidingPercentile = composite.decodeDoubleElement(descriptor, 1)
            minBytesTransferred = composite.decodeLongElement(descriptor, 2)
        } else {
            while (true) {
                // Indexed mode accepts any subset of elements in any order. An index outside 0 to
                // 2 aborts with UnknownFieldException.
                when (val index = composite.decodeElementIndex(descriptor)) {
                    0 -> slidingPercentileMaxSampleCount = composite.decodeIntElement(descriptor, index)
                    1 -> slidingPercentile = composite.decodeDoubleElement(descriptor, index)
                    2 -> minBytesTransferred = composite.decodeLongElement(descriptor, index)
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)

        // Each null falls back to its default, so input holding only slidingPercentile 0.9 gives
        // (5, 0.9, 524288).
        return BandwidthMeterType.Experimental(
            slidingPercentileMaxSampleCount ?: 5,
            slidingPercentile ?: 0.7,
            minBytesTransferred ?: 524288L,
        )
    }

    override fun serialize(encoder: Encoder, value: BandwidthMeterType.Experimental) {
        encoder.encodeStructure(descriptor) {
            if (shouldEncodeElementDefault(descriptor, 0) ||
                value.slidingPercentileMaxSampleCount != 5
            ) {
                encodeIntElement(descriptor, 0, value.slidingPercentileMaxSampleCount)
            }

            if (shouldEncodeElementDefault(descriptor, 1) ||
                value.slidingPercentile.compareTo(0.7) != 0
            ) {
                encodeDoubleElement(descriptor, 1, value.slidingPercentile)
            }

            if (shouldEncodeElementDefault(descriptor, 2) ||
                value.minBytesTransferred != 524288L
            ) {
                encodeLongElement(descriptor, 2, value.minBytesTransferred)
            }
        }
    }
}
