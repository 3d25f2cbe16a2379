/*
 * Converts PlayerEvent.Warning to and from a structure with two required elements: a code handled
 * by PlayerWarningCodeSerializer and a String message. Deserialize reads the elements in
 * sequential or indexed mode and marks each one it reads as a bit in a mask. It throws a
 * missing-field exception unless both were seen, and only after that are the non-null assertions
 * reached. Serialize always writes the code first, then the message.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.deficiency.PlayerWarningCode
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
internal object PlayerWarningEventSerializer : KSerializer<PlayerEvent.Warning> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.Warning",
        PlayerWarningEventElements,
        2,
    ).apply {
        // Both elements are registered as required, and their order here fixes index 0 for code
        // and index 1 for message.
        addElement("code", false)
        addElement("message", false)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.Warning {
        val composite = decoder.beginStructure(descriptor)
        var code: PlayerWarningCode? = null
        var message: String? = null
        // Bit mask of the elements that were read
        var seen = 0
        if (composite.decodeSequentially()) {
            code = composite.decodeSerializableElement(descriptor, 0, PlayerWarningCodeSerializer, null)
            message = composite.decodeStringElement(descriptor, 1)
            seen = 3
        } else {
            while (true) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    0 -> {
                        // The previous code is handed back to the serializer, so a duplicated code
                        // element is decoded with the earlier value available. A duplicated
                        // message just overwrites.
                        code = composite.decodeSerializableElement(descriptor, index, PlayerWarningCodeSerializer, code)
                        seen = seen or 1
                    }
                    1 -> {
                        message = composite.decodeStringElement(descriptor, index)
                        seen = seen or 2
                    }
                    // Any index other than 0, 1 or DECODE_DONE aborts with UnknownFieldException.
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // For example, input with only a code gives a mask of 1, so the check fails and message is
        // reported missing.
        if ((seen and 3) != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }

        return PlayerEvent.Warning(code!!, message!!)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.Warning) {
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(descriptor, 0, PlayerWarningCodeSerializer, value.code)
            encodeStringElement(descriptor, 1, value.message)
        }
    }
}
