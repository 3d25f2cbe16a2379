/*
 * Converts PlayerEvent.TimeShift to and from a structure of two required Double elements, position
 * and target. Deserialize tracks which elements arrived in a bit mask and rejects input that lacks
 * either one. Because of that check, the 0.0 starting values are never returned in place of a
 * missing element. Serialize writes both elements unconditionally in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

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
internal object PlayerTimeShiftEventSerializer : KSerializer<PlayerEvent.TimeShift> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.TimeShift",
        TimeShiftElements,
        2,
    ).apply {
        addElement("position", false)
        addElement("target", false)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.TimeShift {
        val composite = decoder.beginStructure(descriptor)
        // These starting values exist only because the Double variables need an initial value; the
        // mask check below ensures each one is overwritten before use.
        var position = 0.0
        var target = 0.0
        // Bit mask of the elements that were read
        var seen = 0
        if (composite.decodeSequentially()) {
            position = composite.decodeDoubleElement(descriptor, 0)
            target = composite.decodeDoubleElement(descriptor, 1)
            seen = 3
        } else {
            while (true) {
                // Elements may arrive in any order. Bit 1 marks position and bit 2 marks target,
                // and a repeated element keeps its last value.
                when (val index = composite.decodeElementIndex(descriptor)) {
                    0 -> {
                        position = composite.decodeDoubleElement(descriptor, index)
                        seen = seen or 1
                    }
                    1 -> {
                        target = composite.decodeDoubleElement(descriptor, index)
                        seen = seen or 2
                    }
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        composite.endStructure(descriptor)
        // For example, input with only position gives a mask of 1, and 1 and 3 is 1, not 3, so a
        // missing-field exception is thrown for target.
        if ((seen and 3) != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }

        return PlayerEvent.TimeShift(position, target)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.TimeShift) {
        encoder.encodeStructure(descriptor) {
            encodeDoubleElement(descriptor, 0, value.position)
            encodeDoubleElement(descriptor, 1, value.target)
        }
    }
}
