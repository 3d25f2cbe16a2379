/*
 * Converts AdaptationConfig to and from a five-element structure using hand-written
 * kotlinx.serialization code. The descriptor fixes each element's name and index. serialize and
 * deserialize address elements by those same indices, so all three must stay aligned. serialize
 * skips an element that holds its default unless the format asks for defaults. deserialize starts
 * each local from that same default, so a skipped element reads back unchanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.media.AdaptationConfig
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for [AdaptationConfig].
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object AdaptationConfigSerializer : KSerializer<AdaptationConfig> {
    /**
     * Element indices follow the order of the addElement calls below, from 0 =
     * initialBandwidthEstimateOverride to 4 = qualityStabilityBalance. The count 5 must equal the
     * number of calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.media.AdaptationConfig",
        AdaptationConfigElements,
        5,
    ).apply {
        // Every element is registered as optional (second argument true), so a decoder accepts
        // input that leaves out any of them.
        addElement(
            "initialBandwidthEstimateOverride",
            true,
        )
        addElement(
            "maxSelectableVideoBitrate",
            true,
        )
        addElement(
            "allowRebuffering",
            true,
        )
        addElement(
            "preload",
            true,
        )
        addElement(
            "qualityStabilityBalance",
            true,
        )
    }

    /**
     * Builds the config from whichever elements are present; absent ones keep the starting values
     * set below.
     */
    override fun deserialize(decoder: Decoder): AdaptationConfig {
        // These starting values equal the defaults serialize compares against. For example, with
        // defaults off a balance of 0.5f is never written, and decoding then restores 0.5f from
        // here. Changing one side alone would make a round trip alter the value.
        var initialBandwidthEstimateOverride: Long? = null
        var maxSelectableVideoBitrate = AdaptationConfig.DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE
        var allowRebuffering = true
        var preload = AdaptationConfig.DEFAULT_PRELOAD
        var qualityStabilityBalance = 0.5f
        decoder.decodeStructure(descriptor) {
            // This branch runs when the decoder promises every element in index order, so each is
            // read once without asking for indices.
            if (decodeSequentially()) {
                initialBandwidthEstimateOverride = decodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 0,
                    deserializer = Long.serializer(),
                    previousValue = null,
                )
                maxSelectableVideoBitrate = decodeIntElement(
                    descriptor = descriptor,
                    index = 1,
                )
                allowRebuffering = decodeBooleanElement(
                    descriptor = descriptor,
                    index = 2,
                )
                preload = decodeBooleanElement(
                    descriptor = descriptor,
                    index = 3,
                )
                qualityStabilityBalance = decodeFloatElement(
                    descriptor = descriptor,
                    index = 4,
                )
            } else {
                // Otherwise elements may arrive in any order or be missing. decodeElementIndex
                // names the next one until DECODE_DONE, and an index outside 0..4 throws
                // UnknownFieldException. A repeated element overwrites the earlier value.
                loop@ while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> initialBandwidthEstimateOverride = decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 0,
                            deserializer = Long.serializer(),
                            previousValue = initialBandwidthEstimateOverride,
                        )
                        1 -> maxSelectableVideoBitrate = decodeIntElement(
                            descriptor = descriptor,
                            index = 1,
                        )
                        2 -> allowRebuffering = decodeBooleanElement(
                            descriptor = descriptor,
                            index = 2,
                        )
                        3 -> preload = decodeBooleanElement(
                            descriptor = descriptor,
                            index = 3,
                        )
                        4 -> qualityStabilityBalance = decodeFloatElement(
                            descriptor = descriptor,
                            index = 4,
                        )
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }
        // The arguments are positional, so their order must match the AdaptationConfig
        // constructor.
        return AdaptationConfig(
            initialBandwidthEstimateOverride,
            maxSelectableVideoBitrate,
            allowRebuffering,
            preload,
            qualityStabilityBalance,
        )
    }

    /**
     * Each element is written only if the format asks for defaults or the value differs from the
     * default that deserialize starts from.
     */
    override fun serialize(encoder: Encoder, value: AdaptationConfig) {
        encoder.encodeStructure(descriptor) config@ {
            // A null override is omitted unless defaults are requested, in which case an explicit
            // null is written.
            if (shouldEncodeElementDefault(descriptor, 0) || value.initialBandwidthEstimateOverride != null) {
                encodeNullableSerializableElement(
                    descriptor = descriptor,
                    index = 0,
                    serializer = Long.serializer(),
                    value = value.initialBandwidthEstimateOverride,
                )
            }

            if (shouldEncodeElementDefault(descriptor, 1) ||
                value.maxSelectableVideoBitrate != AdaptationConfig.DEFAULT_MAX_SELECTABLE_VIDEO_BITRATE
            ) {
                encodeIntElement(
                    descriptor = descriptor,
                    index = 1,
                    value = value.maxSelectableVideoBitrate,
                )
            }

            // This is written only when rebuffering is disallowed (false), because deserialize
            // assumes true. The serial name stays allowRebuffering even though the property is
            // isRebufferingAllowed.
            if (shouldEncodeElementDefault(descriptor, 2) || !value.isRebufferingAllowed) {
                encodeBooleanElement(
                    descriptor = descriptor,
                    index = 2,
                    value = value.isRebufferingAllowed,
                )
            }

            if (shouldEncodeElementDefault(descriptor, 3) || value.preload != AdaptationConfig.DEFAULT_PRELOAD) {
                encodeBooleanElement(
                    descriptor = descriptor,
                    index = 3,
                    value = value.preload,
                )
            }

            if (shouldEncodeElementDefault(descriptor, 4) ||
                value.qualityStabilityBalance != 0.5f
            ) {
                encodeFloatElement(
                    descriptor = descriptor,
                    index = 4,
                    value = value.qualityStabilityBalance,
                )
            }
        }
    }
}
