/*
 * Converts BandwidthMeterType.Default to and from any kotlinx.serialization format as a structure
 * with one optional Int element, bandwidthEstimateWeightLimit. The descriptor declares that
 * element. Deserialize reads it in sequential or indexed mode and substitutes 2000 when it is
 * absent. Serialize leaves it out when it equals 2000 unless the format asks for defaults, so both
 * directions agree on the same default.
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
internal object DefaultBandwidthMeterTypeSerializer : KSerializer<BandwidthMeterType.Default> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.BandwidthMeterType.Default",
        DefaultBandwidthMeterTypeElements,
        1,
    ).apply {
        // The true flag marks the element optional, which lets a format accept input that omits
        // it.
        addElement("bandwidthEstimateWeightLimit", true)
    }

    override fun deserialize(decoder: Decoder): BandwidthMeterType.Default {
        val composite = decoder.beginStructure(descriptor)
        var bandwidthEstimateWeightLimit: Int? = null
        // Sequential mode means the format supplies every element in declared order, so index 0 is
        // read directly and no default is needed on this path.
        if (composite.decodeSequentially()) {
            bandwidthEstimateWeightLimit = composite.decodeIntElement(descriptor, 0)
        } else {
            while (true) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    // A repeated index simply overwrites, so the last value read wins.
                    0 -> bandwidthEstimateWeightLimit = composite.decodeIntElement(descriptor, index)
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)

        // A missing element leaves the variable null, so for example an empty structure yields a
        // limit of 2000.
        return BandwidthMeterType.Default(
            bandwidthEstimateWeightLimit ?: 2000,
        )
    }

    override fun serialize(encoder: Encoder, value: BandwidthMeterType.Default) {
        encoder.encodeStructure(descriptor) {
            if (shouldEncodeElementDefault(descriptor, 0) ||
                value.bandwidthEstimateWeightLimit != 2000
            ) {
                encodeIntElement(descriptor, 0, value.bandwidthEstimateWeightLimit)
            }
        }
    }
}
