/*
 * Converts PlayerEvent.AdSkipped to and from a structure with one optional element that holds the
 * ad. The ad goes through a contextual serializer, so a serializer for Ad registered in the
 * format's serializers module takes precedence; otherwise nullable polymorphic serialization is
 * used. Decoding accepts both sequential and index-driven formats. Encoding leaves out a null ad
 * unless the format asks for defaults to be written.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal object AdSkippedEventSerializer : KSerializer<PlayerEvent.AdSkipped> {

    // Contextual serializer for the ad, falling back to nullable polymorphic serialization
    @Suppress("UNCHECKED_CAST")
    private val adSerializer = ContextualSerializer(
        Ad::class,
        PolymorphicSerializer(Ad::class).nullable as KSerializer<Ad>,
        emptyArray(),
    )

    /**
     * The element is marked optional, so input with no "ad" key is still accepted.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.AdSkipped") {
            element("ad", adSerializer.descriptor, isOptional = true)
        }

    override fun deserialize(decoder: Decoder): PlayerEvent.AdSkipped {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var ad: Ad? = null
        // adDecoded records whether the element was present at all, independent of whether its
        // value was null.
        var adDecoded = false
        // Formats that decode sequentially give elements in descriptor order without indices, so
        // element 0 is read exactly once here.
        if (compositeDecoder.decodeSequentially()) {
            ad = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, adSerializer, null)
            adDecoded = true
        } else {
            while (true) {
                when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        // The ad read so far is passed as the previous value, so if the key
                        // repeats, the decoder receives it and the last read wins.
                        ad = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, adSerializer, ad)
                        adDecoded = true
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // A missing ad element falls back to the default of null
        return PlayerEvent.AdSkipped(if (adDecoded) ad else null)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.AdSkipped) {
        encoder.encodeStructure(descriptor) {
            // With defaults off, a null ad is skipped and the result is an empty structure, for
            // example {} in JSON; a non-null ad is always written.
            if (shouldEncodeElementDefault(descriptor, 0) || value.ad != null) {
                encodeNullableSerializableElement(descriptor, 0, adSerializer, value.ad)
            }
        }
    }
}
