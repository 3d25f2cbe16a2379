/*
 * Writes a cue-enter event in the cue surrogate's own shape. Only the cue's fields are copied into
 * a CueSurrogate and encoded, so nothing else on the event reaches the output.
 */
package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for [PlayerEvent.CueEnter]. The event's cue is written as a [CueSurrogate];
 * deserializing is not supported.
 */
@OptIn(ExperimentalSerializationApi::class)
internal object CueEnterEventSerializer : KSerializer<PlayerEvent.CueEnter> {
    /**
     * Reuses the surrogate's element layout under the event's serial name, so the descriptor
     * matches what serialize writes.
     */
    override val descriptor: SerialDescriptor = SerialDescriptor("PlayerEvent.CueEnter", CueSurrogate.serializer().descriptor)

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing PlayerEvent.CueEnter not implemented")
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.CueEnter) {
        val cueSurrogate = CueSurrogate(
            start = value.cue.start,
            end = value.cue.end,
            text = value.cue.text,
            styledText = value.cue.styledText,
            html = value.cue.html,
            image = value.cue.image,
            extras = CueSerializationUtils.extras(value.cue),
        )
        // Delegates entirely to the surrogate serializer, so no extra structure wraps the cue.
        encoder.encodeSerializableValue(CueSurrogate.serializer(), cueSurrogate)
    }
}
