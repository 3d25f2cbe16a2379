/*
 * Converts a source-loaded event to and from a structure with one required element, the source,
 * whose serializer is resolved at run time. Decoding opens and closes the structure by hand and
 * records the elements read in a bit mask. A missing source fails with a missing-field error
 * instead of producing an event. Encoding always writes the source.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Serializer for [SourceEvent.Loaded].
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object SourceLoadedSerializer : KSerializer<SourceEvent.Loaded> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.event.SourceEvent.Loaded",
        SourceLoadedElements,
        1,
    ).apply {
        // isOptional is false, so the element has no default and must be present in the input.
        addElement("source", false)
    }

    override fun deserialize(decoder: Decoder): SourceEvent.Loaded {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var source: Source? = null
        // Bit mask of the elements that were read
        var seenMask = 0
        if (input.decodeSequentially()) {
            // Uses a serializer registered for Source in the format's serializers module if there
            // is one; otherwise it falls back to polymorphic serialization by concrete subtype.
            source = input.decodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
                null
            )
            // Sequential decoders supply every element, so the source counts as seen.
            seenMask = 1
        } else {
            // Unknown indices throw. A repeated source is decoded with the earlier value passed as
            // the previous value.
            loop@ while (true) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> {
                        source = input.decodeSerializableElement(
                            descriptor,
                            0,
                            ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
                            source
                        )
                        seenMask = 1
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // For input like {}, the loop ends at once and seenMask stays 0, so this call reports
        // source as missing against the required mask 1.
        if (seenMask != 1) {
            throwMissingFieldException(seenMask, 1, descriptor)
        }
        // This line is reached only when element 0 was decoded, which is what the !! depends on.
        return SourceEvent.Loaded(source!!)
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.Loaded) {
        encoder.encodeStructure(descriptor) {
            this.encodeSerializableElement(
                descriptor,
                0,
                ContextualSerializer(Source::class, PolymorphicSerializer(Source::class), emptyArray()),
                value.source
            )
        }
    }
}
