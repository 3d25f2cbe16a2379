/*
 * Converts PlayerEvent.CastPlaybackFinished, which carries no data, to and from an empty
 * structure. serialize opens and closes the structure with nothing in it. deserialize accepts only
 * an empty structure and returns a fresh event.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@OptIn(ExperimentalSerializationApi::class)
internal object CastPlaybackFinishedSerializer : KSerializer<PlayerEvent.CastPlaybackFinished> {
    /**
     * The descriptor declares no elements, so no element index is valid for this type.
     */
    override val descriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.CastPlaybackFinished") { }

    override fun deserialize(decoder: Decoder): PlayerEvent.CastPlaybackFinished {
        return decoder.decodeStructure(descriptor) {
            // In sequential formats there is nothing to read. Otherwise the first index must be
            // DECODE_DONE, and any element the decoder reports throws UnknownFieldException.
            if (!decodeSequentially()) {
                val index = decodeElementIndex(descriptor)
                if (index != CompositeDecoder.DECODE_DONE) {
                    throw UnknownFieldException(index)
                }
            }
            // A new instance is built, because the input carries no state.
            PlayerEvent.CastPlaybackFinished()
        }
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.CastPlaybackFinished) {
        encoder.encodeStructure(descriptor) { }
    }
}
