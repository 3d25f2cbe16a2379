/*
 * Converts AdSurvey objects to and from a two-element structure, with "uri" at index 0 and "type"
 * at index 1, through kotlinx.serialization's encoder and decoder API. The descriptor fixes the
 * element names and indices, so deserialize and write must use the same indices in the same order.
 * Decoding records which elements arrived in a bit mask. It rejects input that lacks either key,
 * while either value may itself be null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.advertising.vast.AdSurvey
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

internal object AdSurveySerializer : KSerializer<AdSurvey> {
    /**
     * Both elements are registered as non-optional (second argument false), so each key must be
     * present even though its value may be null.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.advertising.vast.AdSurvey",
        AdSurveyElements,
        2,
    ).apply {
        addElement("uri", false)
        addElement("type", false)
    }

    override fun deserialize(decoder: Decoder): AdSurvey {
        val input = decoder.beginStructure(descriptor)
        var uri: String? = null
        var type: String? = null
        // Bit mask of the elements that were read
        var seen: Int
        // A decoder that reports sequential decoding hands over every element in index order, so
        // all bits are set at once: 1 for uri plus 2 for type gives 3.
        if (input.decodeSequentially()) {
            uri = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, null)
            type = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, null)
            seen = 3
        } else {
            var reading = true
            seen = 0
            while (reading) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        // The value read so far is passed as the previous value, so a repeated
                        // "uri" key overwrites the earlier one and sets the same bit again.
                        uri = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, uri)
                        seen = seen or 1
                    }
                    1 -> {
                        type = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, type)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Example: input holding only "uri" leaves seen = 1, and 1 and 3 = 1, which differs from
        // 3, so a missing-field exception naming the absent element is thrown before the object is
        // built.
        if (3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        return AdSurvey(uri, type)
    }

    override fun serialize(encoder: Encoder, value: AdSurvey) =
        write(encoder, value)

    fun write(encoder: Encoder, value: AdSurvey) {
        val output = encoder.beginStructure(descriptor)
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.uri)
        output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.type)
        output.endStructure(descriptor)
    }
}
