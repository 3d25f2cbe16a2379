/*
 * Converts PlayerEvent.AdStarted to and from a structured format by hand. It uses one class
 * descriptor whose eight element indices tie serialize and deserialize together. serialize always
 * writes elements 0 to 6, and writes element 7, the ad, only when it is set or the format asks for
 * defaults. deserialize reads elements either in fixed order or by index, records each one it sees
 * in a bitmask, and rejects input that lacks any of the first seven before building the event. The
 * ad source type and the ad go through contextual serializers, so a serializers module can change
 * how they are written.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

internal object AdStartedSerializer : KSerializer<PlayerEvent.AdStarted> {
    /**
     * Element order here sets the indices 0 to 7 that serialize and deserialize pass by number, so
     * adding, removing or reordering an element means changing every index and every seen bit
     * below.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.bitmovin.player.api.event.PlayerEvent.AdStarted"
    ) {
        element<AdSourceType?>("clientType")
        element<String?>("clickThroughUrl")
        element<Int>("indexInQueue")
        element<Double>("duration")
        element<Double>("timeOffset")
        element<String?>("position")
        element<Double>("skipOffset")
        // Only the ad is marked optional, so input may omit it and deserialize then leaves it
        // null.
        element<Ad?>("ad", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: PlayerEvent.AdStarted) {
        encoder.beginStructure(descriptor).apply {
            // contextual serializers fall back to the nullable default serializers
            encodeNullableSerializableElement(
                descriptor,
                0,
                ContextualSerializer(
                    AdSourceType::class,
                    AdSourceType.serializer().nullable as KSerializer<AdSourceType>,
                    emptyArray()
                ),
                value.clientType
            )
            encodeNullableSerializableElement(
                descriptor,
                1,
                String.serializer(),
                value.clickThroughUrl
            )
            encodeIntElement(descriptor, 2, value.indexInQueue)
            encodeDoubleElement(descriptor, 3, value.duration)
            encodeDoubleElement(descriptor, 4, value.timeOffset)
            encodeNullableSerializableElement(
                descriptor,
                5,
                String.serializer(),
                value.position
            )
            encodeDoubleElement(descriptor, 6, value.skipOffset)
            // A null ad is left out unless the format asks to encode defaults, which matches its
            // optional flag; a set ad is always written, with its concrete Ad subtype resolved
            // through the polymorphic serializer.
            if (shouldEncodeElementDefault(descriptor, 7) || value.ad != null) {
                encodeNullableSerializableElement(
                    descriptor,
                    7,
                    ContextualSerializer(
                        Ad::class,
                        PolymorphicSerializer(Ad::class).nullable as KSerializer<Ad>,
                        emptyArray()
                    ),
                    value.ad
                )
            }
        }.endStructure(descriptor)
    }

    /**
     * The opt-in covers throwMissingFieldException, an internal kotlinx.serialization helper used
     * for the required-field check below.
     */
    @OptIn(InternalSerializationApi::class)
    override fun deserialize(decoder: Decoder): PlayerEvent.AdStarted {
        // Locals start at zero or null so the loop can fill them in any order; only ad may reach
        // the constructor unread, because the rest are guarded by the seen check.
        var clientType: AdSourceType? = null
        var clickThroughUrl: String? = null
        var indexInQueue = 0
        var duration = 0.0
        var timeOffset = 0.0
        var position: String? = null
        var skipOffset = 0.0
        var ad: Ad? = null
        // Bit i is set once element i has been read, for example 0x1 for clientType and 0x20 for
        // position.
        var seen = 0

        decoder.decodeStructure(descriptor) {
            // When the decoder reports sequential decoding, every element arrives once in
            // descriptor order, so all are read directly and all eight bits are marked at once.
            if (decodeSequentially()) {
                clientType = decodeNullableSerializableElement(
                    descriptor,
                    0,
                    ContextualSerializer(
                        AdSourceType::class,
                        AdSourceType.serializer().nullable as KSerializer<AdSourceType>,
                        emptyArray()
                    )
                )
                clickThroughUrl = decodeNullableSerializableElement(descriptor, 1, String.serializer())
                indexInQueue = decodeIntElement(descriptor, 2)
                duration = decodeDoubleElement(descriptor, 3)
                timeOffset = decodeDoubleElement(descriptor, 4)
                position = decodeNullableSerializableElement(descriptor, 5, String.serializer())
                skipOffset = decodeDoubleElement(descriptor, 6)
                ad = decodeNullableSerializableElement(
                    descriptor,
                    7,
                    ContextualSerializer(
                        Ad::class,
                        PolymorphicSerializer(Ad::class).nullable as KSerializer<Ad>,
                        emptyArray()
                    )
                )
                seen = 0xff
            } else {
                // Otherwise elements may arrive in any order or be missing, so indices are read
                // until DECODE_DONE, and any index outside 0 to 7 fails with
                // UnknownFieldException.
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> {
                            // The current value is passed as the previous value, so the decoder
                            // can merge it or replace it if the same element appears again.
                            clientType = decodeNullableSerializableElement(
                                descriptor,
                                0,
                                ContextualSerializer(
                                    AdSourceType::class,
                                    AdSourceType.serializer().nullable as KSerializer<AdSourceType>,
                                    emptyArray()
                                ),
                                clientType
                            )
                            seen = seen or 0x1
                        }

                        1 -> {
                            clickThroughUrl = decodeNullableSerializableElement(
                                descriptor,
                                1,
                                String.serializer(),
                                clickThroughUrl
                            )
                            seen = seen or 0x2
                        }

                        2 -> {
                            indexInQueue = decodeIntElement(descriptor, 2)
                            seen = seen or 0x4
                        }

                        3 -> {
                            duration = decodeDoubleElement(descriptor, 3)
                            seen = seen or 0x8
                        }

                        4 -> {
                            timeOffset = decodeDoubleElement(descriptor, 4)
                            seen = seen or 0x10
                        }

                        5 -> {
                            position = decodeNullableSerializableElement(
                                descriptor,
                                5,
                                String.serializer(),
                                position
                            )
                            seen = seen or 0x20
                        }

                        6 -> {
                            skipOffset = decodeDoubleElement(descriptor, 6)
                            seen = seen or 0x40
                        }

                        7 -> {
                            ad = decodeNullableSerializableElement(
                                descriptor,
                                7,
                                ContextualSerializer(
                                    Ad::class,
                                    PolymorphicSerializer(Ad::class).nullable as KSerializer<Ad>,
                                    emptyArray()
                                ),
                                ad
                            )
                            // This bit is recorded but lies outside the 0x7f mask below, which is
                            // what makes ad optional on input.
                            seen = seen or 0x80
                        }

                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // every element except "ad" is required
        if ((seen and 0x7f) != 0x7f) {
            // Example: input without position but with ad gives seen 0xDF; masked with 0x7f that
            // is 0x5F, not 0x7f, so this throws and the descriptor lets the exception name the
            // missing element.
            throwMissingFieldException(seen, 0x7f, descriptor)
        }

        // All required elements were read by this point, so only ad can still hold its initial
        // null.
        return PlayerEvent.AdStarted(
            clientType = clientType,
            clickThroughUrl = clickThroughUrl,
            indexInQueue = indexInQueue,
            duration = duration,
            timeOffset = timeOffset,
            position = position,
            skipOffset = skipOffset,
            ad = ad
        )
    }
}
