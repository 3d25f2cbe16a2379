/*
 * Converts PlayerEvent.AdError to and from a four-element structure (adItem, code, message,
 * adConfig) for kotlinx.serialization. The descriptor fixes each element's name and index, and
 * both deserialize and serialize address elements by those indexes, so all three must change
 * together. deserialize reads the elements either in fixed order or by index as the format reports
 * them, tracks which ones arrived in a bit mask, and fails unless the first three were present.
 * serialize always writes adItem, code and message, and writes adConfig only when it is non-null
 * or the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object AdErrorSerializer : KSerializer<PlayerEvent.AdError> {
    /**
     * Element order here sets indexes 0 to 3; the first three are marked required, which is what
     * the mask 7 check in deserialize enforces.
     */
    override val descriptor = buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.AdError") {
        element("adItem", adItemSerializer().nullable.descriptor, isOptional = false)
        element("code", Int.serializer().descriptor, isOptional = false)
        element("message", String.serializer().nullable.descriptor, isOptional = false)
        element("adConfig", adConfigSerializer().nullable.descriptor, isOptional = true)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.AdError {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var adItem: AdItem? = null
        var code = 0
        var message: String? = null
        var adConfig: AdConfig? = null
        // Bit mask of the elements that were read, one bit per element index
        var readElements = 0
        // Formats that return true here promise every element in declared order, so all four are
        // read without asking for indexes.
        if (compositeDecoder.decodeSequentially()) {
            adItem = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, adItemSerializer(), null)
            code = compositeDecoder.decodeIntElement(descriptor, 1)
            message = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), null)
            adConfig = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, adConfigSerializer(), null)
            // 15 is 1 or 2 or 4 or 8, marking all four elements as read.
            readElements = 15
        } else {
            var reading = true
            while (reading) {
                // Elements can arrive in any order and the loop runs until DECODE_DONE; an index
                // outside 0 to 3 throws UnknownFieldException.
                when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        // The value read so far is passed as the previous value, so a repeated key
                        // goes through the decoder again instead of being dropped.
                        adItem = compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            0,
                            adItemSerializer(),
                            adItem,
                        )
                        readElements = readElements or 1
                    }
                    1 -> {
                        code = compositeDecoder.decodeIntElement(descriptor, 1)
                        readElements = readElements or 2
                    }
                    2 -> {
                        message = compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            2,
                            String.serializer(),
                            message,
                        )
                        readElements = readElements or 4
                    }
                    3 -> {
                        adConfig = compositeDecoder.decodeNullableSerializableElement(
                            descriptor,
                            3,
                            adConfigSerializer(),
                            adConfig,
                        )
                        readElements = readElements or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Runs before the required-field check, so the structure is closed even when that check
        // throws.
        compositeDecoder.endStructure(descriptor)
        // adItem, code and message are required
        if ((readElements and 7) != 7) {
            // Reports the elements whose bits are missing, using names from the descriptor; for
            // example, if only code arrived, the mask is 2, 2 and 7 is 2, and adItem and message
            // are reported. An element that arrived with an explicit null still sets its bit.
            throwMissingFieldException(readElements, 7, descriptor)
        }
        // If bit 8 is clear, adConfig was absent and the event gets null.
        return PlayerEvent.AdError(adItem, code, message, if ((readElements and 8) == 0) null else adConfig)
    }

    /**
     * No fallback is given, so AdItem must be registered as contextual in the format's serializers
     * module, or encoding and decoding of adItem fail.
     */
    private fun adItemSerializer() = ContextualSerializer(AdItem::class, null, emptyArray())

    // Falls back to a nullable polymorphic serializer when no contextual one is registered
    @Suppress("UNCHECKED_CAST")
    private fun adConfigSerializer() = ContextualSerializer(
        AdConfig::class,
        PolymorphicSerializer(AdConfig::class).nullable as KSerializer<AdConfig>,
        emptyArray(),
    )

    override fun serialize(encoder: Encoder, value: PlayerEvent.AdError) {
        encoder.encodeStructure(descriptor) {
            encodeNullableSerializableElement(descriptor, 0, adItemSerializer(), value.adItem)
            encodeIntElement(descriptor, 1, value.code)
            encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.message)
            // With a format that skips defaults, a null adConfig is left out entirely, and
            // decoding that output takes the bit 8 branch to null.
            if (shouldEncodeElementDefault(descriptor, 3) || value.adConfig != null) {
                encodeNullableSerializableElement(descriptor, 3, adConfigSerializer(), value.adConfig)
            }
        }
    }
}
