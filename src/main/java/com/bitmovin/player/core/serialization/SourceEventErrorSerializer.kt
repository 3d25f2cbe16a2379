/*
 * Converts SourceEvent.Error to and from a structure with "code" at index 0, handled by
 * SourceErrorCodeSerializer, and "message" at index 1 as a plain string. deserialize gathers both
 * values into nullable locals and marks each one in a bit mask. It rejects input that is missing
 * either value, then builds the event. write emits the same two elements in index order, so the
 * event's third constructor argument is not part of the serialized form.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.SourceEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

internal object SourceEventErrorSerializer : KSerializer<SourceEvent.Error> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.SourceEvent.Error",
        SourceEventErrorElements,
        2,
    ).apply {
        addElement("code", false)
        addElement("message", false)
    }

    override fun deserialize(decoder: Decoder): SourceEvent.Error {
        val input = decoder.beginStructure(descriptor)
        var code: SourceErrorCode? = null
        var message: String? = null
        // Bit mask of the elements that were read
        var seen: Int
        // Sequential decoders deliver both elements in index order, so the mask becomes 3 without
        // checking each element.
        if (input.decodeSequentially()) {
            code = input.decodeSerializableElement(descriptor, 0, SourceErrorCodeSerializer, null)
            message = input.decodeStringElement(descriptor, 1)
            seen = 3
        } else {
            var reading = true
            seen = 0
            while (reading) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        code = input.decodeSerializableElement(descriptor, 0, SourceErrorCodeSerializer, code)
                        seen = seen or 1
                    }
                    1 -> {
                        message = input.decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Example: an input with only "code" gives seen = 1, and 1 and 3 = 1, so decoding stops
        // here with a missing-field exception.
        if (3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        // Both locals are assigned before their bits are set, so past the check the !! operators
        // find values. The third argument is always null here because write never stores it.
        return SourceEvent.Error(code!!, message!!, null)
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.Error) =
        write(encoder, value)

    fun write(encoder: Encoder, value: SourceEvent.Error) {
        val output = encoder.beginStructure(descriptor)
        output.encodeSerializableElement(descriptor, 0, SourceErrorCodeSerializer, value.code)
        output.encodeStringElement(descriptor, 1, value.message)
        output.endStructure(descriptor)
    }
}
