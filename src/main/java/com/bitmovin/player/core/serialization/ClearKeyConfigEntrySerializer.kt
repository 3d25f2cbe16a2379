/*
 * Converts ClearKeyConfigEntry to and from a structured format using a two-element descriptor,
 * with key at index 0 and optional kid at index 1. serialize always writes key, and writes kid
 * only when it is non-null or the format asks for defaults. deserialize reads the elements either
 * in order or by index and tracks them in a bitmask. It fails if key never arrived, while a
 * missing kid simply stays null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

internal object ClearKeyConfigEntrySerializer : KSerializer<ClearKeyConfigEntry> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.bitmovin.player.api.drm.ClearKeyConfigEntry"
    ) {
        element<String>("key")
        element<String>("kid", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: ClearKeyConfigEntry) {
        encoder.beginStructure(descriptor).apply {
            encodeStringElement(descriptor, 0, value.key)
            if (shouldEncodeElementDefault(descriptor, 1) || value.kid != null) {
                encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.kid)
            }
        }.endStructure(descriptor)
    }

    @OptIn(InternalSerializationApi::class)
    override fun deserialize(decoder: Decoder): ClearKeyConfigEntry {
        // key starts null only so the loop can fill it; the check below makes sure it was set
        // before key!! runs.
        var key: String? = null
        var kid: String? = null
        var seen = 0

        decoder.decodeStructure(descriptor) {
            if (decodeSequentially()) {
                key = decodeStringElement(descriptor, 0)
                kid = decodeNullableSerializableElement(descriptor, 1, String.serializer())
                // Sequential decoding delivers both elements, so both bits are set together.
                seen = 0x3
            } else {
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> {
                            key = decodeStringElement(descriptor, 0)
                            seen = seen or 0x1
                        }
                        1 -> {
                            // The current kid is passed as the previous value in case the element
                            // repeats in the input.
                            kid = decodeNullableSerializableElement(descriptor, 1, String.serializer(), kid)
                            seen = seen or 0x2
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // "key" is required, "kid" is optional
        if ((seen and 0x1) != 0x1) {
            // Example: input carrying only kid gives seen 0x2, and 0x2 and 0x1 is 0, so this
            // throws before key!! could be reached with a null key.
            throwMissingFieldException(seen, 0x1, descriptor)
        }

        return ClearKeyConfigEntry(key!!, kid)
    }
}
