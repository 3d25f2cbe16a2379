/*
 * Converts LoadErrorFallbackConfig.HttpStatusCode to and from a structure with one element,
 * "statusCodes", a list of integers handled by ArrayListSerializer over IntSerializer. deserialize
 * reads the list, checks that the element appeared and wraps it. write encodes the list under the
 * same index 0. The descriptor, the decode loop and write must keep that index in step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.LoadErrorFallbackConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

internal object HttpStatusCodeSerializer : KSerializer<LoadErrorFallbackConfig.HttpStatusCode> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.LoadErrorFallbackConfig.HttpStatusCode",
        HttpStatusCodeElements,
        1,
    ).apply {
        // Registered as required, so an empty structure is rejected even though an empty list
        // would be accepted.
        addElement("statusCodes", false)
    }

    override fun deserialize(decoder: Decoder): LoadErrorFallbackConfig.HttpStatusCode {
        val input = decoder.beginStructure(descriptor)
        var statusCodes: List<Int>? = null
        // Bit mask of the elements that were read
        var seen: Int
        // With only one element, the full mask is just 1.
        if (input.decodeSequentially()) {
            statusCodes = input.decodeSerializableElement(descriptor, 0, ArrayListSerializer(IntSerializer), null)
            seen = 1
        } else {
            var reading = true
            seen = 0
            while (reading) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        statusCodes = input.decodeSerializableElement(
                            descriptor,
                            0,
                            ArrayListSerializer(IntSerializer),
                            statusCodes,
                        )
                        // Assigning 1 instead of or-ing is enough because there is a single
                        // element, and a repeated key only sets the same bit again.
                        seen = 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Example: an empty structure ends the loop with seen still 0, which differs from 1, so
        // the missing-field exception is thrown before the !! below can run.
        if (1 != seen) {
            throwMissingFieldException(seen, 1, descriptor)
        }
        // The bit is set only after the list has been decoded into statusCodes, so after the check
        // the !! holds.
        return LoadErrorFallbackConfig.HttpStatusCode(statusCodes!!)
    }

    override fun serialize(encoder: Encoder, value: LoadErrorFallbackConfig.HttpStatusCode) =
        write(encoder, value)

    fun write(encoder: Encoder, value: LoadErrorFallbackConfig.HttpStatusCode) {
        val compositeOutput = encoder.beginStructure(descriptor)
        compositeOutput.encodeSerializableElement(descriptor, 0, ArrayListSerializer(IntSerializer), value.statusCodes)
        compositeOutput.endStructure(descriptor)
    }
}
