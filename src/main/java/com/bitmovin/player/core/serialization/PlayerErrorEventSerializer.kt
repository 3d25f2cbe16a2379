/*
 * Converts PlayerEvent.Error to and from a structure with two required elements, code and message,
 * where the code goes through PlayerErrorCodeSerializer. Deserialize records each element it reads
 * as a bit in a mask. It throws a missing-field exception unless both bits are set, which is what
 * makes the later non-null assertions hold. Serialize always writes both elements in descriptor
 * order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.PlayerEvent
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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object PlayerErrorEventSerializer : KSerializer<PlayerEvent.Error> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.Error",
        PlayerErrorEventElements,
        2,
    ).apply {
        // The false flag makes the element required, matching the mask check in deserialize.
        addElement("code", false)
        addElement("message", false)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.Error {
        val composite = decoder.beginStructure(descriptor)
        var code: PlayerErrorCode? = null
        var message: String? = null
        // Bit mask of the elements that were read
        var seen = 0
        if (composite.decodeSequentially()) {
            code = composite.decodeSerializableElement(descriptor, 0, PlayerErrorCodeSerializer, null)
            message = composite.decodeStringElement(descriptor, 1)
            // Sequential mode guarantees both elements, so both bits are set at once: 1 for code
            // and 2 for message.
            seen = 3
        } else {
            while (true) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    0 -> {
                        // Passing the current code as the previous value means a repeated code
                        // element is decoded with the earlier one available. A repeated message
                        // just overwrites.
                        code = composite.decodeSerializableElement(descriptor, index, PlayerErrorCodeSerializer, code)
                        seen = seen or 1
                    }
                    1 -> {
                        message = composite.decodeStringElement(descriptor, index)
                        seen = seen or 2
                    }
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // For example, input with only a message leaves the mask at 2, so the check fails and code
        // is reported missing.
        if ((seen and 3) != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }

        return PlayerEvent.Error(code!!, message!!, null)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.Error) {
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(descriptor, 0, PlayerErrorCodeSerializer, value.code)
            encodeStringElement(descriptor, 1, value.message)
        }
    }
}
