/*
 * Converts LinearAdUiConfig to and from a structure with a single required Boolean element named
 * requestsUi. Encoding always writes that element. Decoding reads it either sequentially or by
 * element index, then requires that it was present.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.advertising.LinearAdUiConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object LinearAdUiConfigSerializer : KSerializer<LinearAdUiConfig> {

    /**
     * The element is not optional, so formats must always find requestsUi in the input.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.advertising.LinearAdUiConfig") {
            element<Boolean>("requestsUi")
        }

    override fun deserialize(decoder: Decoder): LinearAdUiConfig {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // false is only a starting value; the flag below, not this value, decides whether input
        // supplied the field.
        var requestsUi = false
        var requestsUiDecoded = false
        if (compositeDecoder.decodeSequentially()) {
            requestsUi = compositeDecoder.decodeBooleanElement(descriptor, 0)
            requestsUiDecoded = true
        } else {
            while (true) {
                // Any index other than 0 or DECODE_DONE raises UnknownFieldException. A repeated
                // requestsUi key overwrites the earlier value.
                when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        requestsUi = compositeDecoder.decodeBooleanElement(descriptor, 0)
                        requestsUiDecoded = true
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // endStructure runs before the presence check, so the structure is closed even when the
        // missing-field error follows.
        compositeDecoder.endStructure(descriptor)
        // requestsUi is a required element
        if (!requestsUiDecoded) {
            // For example, {} in JSON ends the loop at once with requestsUiDecoded still false and
            // fails here.
            throw MissingFieldException("requestsUi", descriptor.serialName)
        }
        return LinearAdUiConfig(requestsUi)
    }

    override fun serialize(encoder: Encoder, value: LinearAdUiConfig) {
        encoder.encodeStructure(descriptor) {
            // There is no shouldEncodeElementDefault check, so a false value is written too.
            encodeBooleanElement(descriptor, 0, value.requestsUi)
        }
    }
}
