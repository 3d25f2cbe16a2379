/*
 * Converts PlayerEvent.VrViewingDirectionChanged to and from an empty structure. The descriptor
 * declares zero elements, and write opens and closes a structure without writing anything.
 * deserialize accepts only a structure that ends immediately and returns a new event. No data from
 * the event instance survives a round trip.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object VrViewingDirectionChangedSerializer : KSerializer<PlayerEvent.VrViewingDirectionChanged> {
    /**
     * No element names holder is passed and the element count is 0, so no addElement calls follow.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.VrViewingDirectionChanged",
        null,
        0,
    )

    override fun deserialize(decoder: Decoder): PlayerEvent.VrViewingDirectionChanged {
        val input = decoder.beginStructure(descriptor)
        // The event has no fields, so anything other than the end of the structure is unexpected
        if (!input.decodeSequentially()) {
            // One read is enough because the first index must already be DECODE_DONE, and any
            // element index fails.
            val index = input.decodeElementIndex(descriptor)
            if (index != CompositeDecoder.DECODE_DONE) {
                throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return PlayerEvent.VrViewingDirectionChanged()
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.VrViewingDirectionChanged) =
        write(encoder, value)

    fun write(encoder: Encoder, value: PlayerEvent.VrViewingDirectionChanged) {
        val compositeOutput = encoder.beginStructure(descriptor)
        compositeOutput.endStructure(descriptor)
    }
}
