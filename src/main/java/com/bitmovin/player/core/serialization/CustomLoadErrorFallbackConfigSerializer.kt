/*
 * Converts LoadErrorFallbackConfig.Custom to and from an empty structure. The descriptor has no
 * elements, serialize writes only the start and end of the structure, and deserialize accepts only
 * input that has no elements. Its callback is not written, so the rebuilt config holds a lambda
 * that returns false.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.LoadErrorFallbackConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure

internal object CustomLoadErrorFallbackConfigSerializer : KSerializer<LoadErrorFallbackConfig.Custom> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.bitmovin.player.api.LoadErrorFallbackConfig.Custom"
    ) {}

    override fun serialize(encoder: Encoder, value: LoadErrorFallbackConfig.Custom) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): LoadErrorFallbackConfig.Custom {
        decoder.decodeStructure(descriptor) {
            // the config has no serialized fields, so any element is unknown
            if (!decodeSequentially()) {
                // One index read suffices: with no declared elements, the first index is either
                // DECODE_DONE or an element this descriptor cannot hold.
                val index = decodeElementIndex(descriptor)
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw UnknownFieldException(index)
                }
            }
        }
        return LoadErrorFallbackConfig.Custom { false }
    }
}
