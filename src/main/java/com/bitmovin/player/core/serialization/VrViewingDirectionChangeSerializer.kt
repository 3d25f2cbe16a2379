/*
 * Converts PlayerEvent.VrViewingDirectionChange to and from an empty structure. The descriptor
 * declares no elements, and serialize opens and closes the structure without writing anything.
 * deserialize accepts only input with no elements and returns a newly constructed event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure

internal object VrViewingDirectionChangeSerializer : KSerializer<PlayerEvent.VrViewingDirectionChange> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.VrViewingDirectionChange"
    ) {}

    override fun serialize(encoder: Encoder, value: PlayerEvent.VrViewingDirectionChange) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.VrViewingDirectionChange {
        decoder.decodeStructure(descriptor) {
            // the event has no fields, so any element is unknown
            if (!decodeSequentially()) {
                // A single index read is enough, because any value other than DECODE_DONE cannot
                // match a declared element.
                val index = decodeElementIndex(descriptor)
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw UnknownFieldException(index)
                }
            }
        }
        // A new event is created with its defaults, since nothing was read that could set its
        // state.
        return PlayerEvent.VrViewingDirectionChange()
    }
}
