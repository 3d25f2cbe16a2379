/*
 * Encodes a GeobFrame by copying its mime type, filename, description, data, id and type into a
 * GeobFrameSurrogate and handing that to the surrogate's serializer. Because the surrogate's
 * descriptor is reused, the declared schema matches the output. Decoding is not supported.
 */
package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.metadata.id3.GeobFrame
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object GeobFrameSerializer : KSerializer<GeobFrame> {
    override val descriptor = GeobFrameSurrogate.serializer().descriptor

    /**
     * The return type is Nothing, because every call throws NotImplementedError.
     */
    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing GeobFrame not implemented")
    }

    override fun serialize(encoder: Encoder, value: GeobFrame) {
        val surrogate = GeobFrameSurrogate(value.mimeType, value.filename, value.description, value.data, value.id, value.type)
        encoder.encodeSerializableValue(GeobFrameSurrogate.serializer(), surrogate)
    }
}
