/*
 * Converts PlayerEvent.TimeShifted, which takes no constructor arguments, to and from an empty
 * structure described by a zero-element descriptor.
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

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object PlayerTimeShiftedEventSerializer : KSerializer<PlayerEvent.TimeShifted> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.TimeShifted", null, 0)

    override fun deserialize(decoder: Decoder): PlayerEvent.TimeShifted {
        val composite = decoder.beginStructure(descriptor)
        // With no elements declared, the only valid index in indexed mode is DECODE_DONE, and any
        // other index throws. Sequential mode has nothing to read.
        if (!composite.decodeSequentially()) {
            val index = composite.decodeElementIndex(descriptor)
            if (index != CompositeDecoder.DECODE_DONE) {
                throw UnknownFieldException(index)
            }
        }
        // Ending the structure pairs with the earlier beginStructure call before a fresh event is
        // returned.
        composite.endStructure(descriptor)
        return PlayerEvent.TimeShifted()
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.TimeShifted) {
        // The empty block still begins and ends a structure, so a format such as JSON writes an
        // empty object.
        encoder.encodeStructure(descriptor) { }
    }
}
