/*
 * Offers two reusable KSerializer bases. One sends a type through another serializable class using
 * a pair of conversion lambdas. The other reads and writes a type as a structure with no elements.
 * Subclasses are singleton objects that supply either the surrogate serializer and conversions, or
 * a serial name and a factory.
 */
package com.bitmovin.player.core.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * Writes and reads a type through a serializable surrogate that holds its fields.
 */
internal open class SurrogateSerializer<T, S>(
    private val surrogateSerializer: KSerializer<S>,
    private val toSurrogate: (T) -> S,
    private val fromSurrogate: (S) -> T,
) : KSerializer<T> {
    /**
     * A getter that delegates on every access, so formats see the surrogate's structure as this
     * type's.
     */
    override val descriptor: SerialDescriptor get() = surrogateSerializer.descriptor

    override fun serialize(encoder: Encoder, value: T) = encoder.encodeSerializableValue(surrogateSerializer, toSurrogate(value))

    override fun deserialize(decoder: Decoder): T = fromSurrogate(decoder.decodeSerializableValue(surrogateSerializer))
}

/**
 * Writes an event without fields as an empty object.
 */
internal open class EmptySerializer<T>(serialName: String, private val create: () -> T) : KSerializer<T> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(serialName)

    override fun serialize(encoder: Encoder, value: T) = encoder.encodeStructure(descriptor) {}

    override fun deserialize(decoder: Decoder): T = decoder.decodeStructure(descriptor) {
        // A decoder that reads sequentially has no declared elements to read, so the loop stops at
        // once. Otherwise indexes are drained until DECODE_DONE, and create() runs only after the
        // structure ends.
        while (!decodeSequentially() && decodeElementIndex(descriptor) != CompositeDecoder.DECODE_DONE) {
            // No elements are declared; unknown keys are skipped by the Json configuration.
        }
        create()
    }
}
