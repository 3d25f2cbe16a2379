/*
 * Converts PlayerEvent.AdFinished to and from a structure with a single optional element, ad.
 * decodeStructure opens and closes the structure around the read. A missing ad decodes to null,
 * and serialize leaves out a null ad unless the format asks for defaults. Ad is resolved through
 * the serializers module, with a polymorphic fallback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@OptIn(ExperimentalSerializationApi::class)
internal object AdFinishedSerializer : KSerializer<PlayerEvent.AdFinished> {
    override val descriptor = buildClassSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.AdFinished") {
        element("ad", adSerializer().nullable.descriptor, isOptional = true)
    }

    override fun deserialize(decoder: Decoder): PlayerEvent.AdFinished {
        return decoder.decodeStructure(descriptor) {
            var ad: Ad? = null
            var adRead: Boolean
            // Sequential formats always supply element 0, so it is read directly.
            if (decodeSequentially()) {
                ad = decodeNullableSerializableElement(descriptor, 0, adSerializer(), null)
                adRead = true
            } else {
                adRead = false
                var reading = true
                while (reading) {
                    // Any index other than 0 or DECODE_DONE throws UnknownFieldException.
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> reading = false
                        0 -> {
                            // The value read so far is passed as the previous value, so a repeated
                            // key is decoded again.
                            ad = decodeNullableSerializableElement(descriptor, 0, adSerializer(), ad)
                            adRead = true
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // When no ad element arrived, the event is built with null.
            PlayerEvent.AdFinished(if (adRead) ad else null)
        }
    }

    // Falls back to a nullable polymorphic serializer when no contextual one is registered
    @Suppress("UNCHECKED_CAST")
    private fun adSerializer() = ContextualSerializer(
        Ad::class,
        PolymorphicSerializer(Ad::class).nullable as KSerializer<Ad>,
        emptyArray(),
    )

    override fun serialize(encoder: Encoder, value: PlayerEvent.AdFinished) {
        encoder.encodeStructure(descriptor) {
            // A non-null ad is always written; a null one is written only when the format encodes
            // defaults.
            if (shouldEncodeElementDefault(descriptor, 0) || value.ad != null) {
                encodeNullableSerializableElement(descriptor, 0, adSerializer(), value.ad)
            }
        }
    }
}
