/*
 * Encodes a ScteMessage by copying its key, value and type into a ScteMessageSurrogate and
 * delegating to that type's serializer. The surrogate's descriptor is reused, so the declared
 * schema matches what is written. Any attempt to decode throws.
 */
package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.metadata.scte.ScteMessage
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ScteMessageSerializer : KSerializer<ScteMessage> {
    override val descriptor = ScteMessageSurrogate.serializer().descriptor

    /**
     * Every call throws NotImplementedError, so this serializer works for output only.
     */
    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing ScteMessageSurrogate not implemented")
    }

    override fun serialize(encoder: Encoder, value: ScteMessage) {
        val surrogate = ScteMessageSurrogate(value.key, value.value, value.type)
        encoder.encodeSerializableValue(ScteMessageSurrogate.serializer(), surrogate)
    }
}
