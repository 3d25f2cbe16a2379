// The descriptor and enum serializer used here are published-internal parts of kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.BandwidthMeterType
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.ForceReuseVideoCodecReason
import com.bitmovin.player.api.LoadErrorFallbackConfig
import com.bitmovin.player.api.TweaksConfig
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * [KSerializer] for [TweaksConfig].
 */
public object TweaksConfigSerializer : KSerializer<TweaksConfig> {
    /**
     * The serial name, the element count of 32 and the addElement sequence below define the shape
     * both methods rely on. Each element's position in that sequence is its index in
     * decodeElementIndex, its bit in bitMask0 and its slot in the TweaksConfig constructor call.
     * The count passed here must equal the number of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bitmovin.player.api.TweaksConfig", TweaksConfigElements, 32)
        .apply {
            // Index 0. Every element is added with the optional flag set to true. Formats read
            // that flag from the descriptor when deciding whether an absent key is allowed, and
            // deserialize supplies the default for any element it never saw.
            addElement("timeChangedInterval", true)
            addElement("languagePropertyNormalization", true)
            addElement("localDynamicDashWindowUpdateInterval", true)
            addElement("useFiletypeExtractorFallbackForHls", true)
            addElement("useDrmSessionForClearPeriods", true)
            addElement("useDrmSessionForClearSources", true)
            addElement("shouldApplyTtmlRegionWorkaround", true)
            addElement("devicesThatRequireSurfaceWorkaround", true)
            addElement("enableImageMediaPlaylistThumbnailParsingForLive", true)
            addElement("discardAdsWhileCasting", true)
            addElement("preferSoftwareDecodingForAds", true)
            addElement("preferSoftwareDecoding", true)
            addElement("allowChunklessPreparationForHls", true)
            addElement("allowChunklessPreparationForHlsStreamingAds", true)
            addElement("enableFrameAboutToBeRenderedEvent", true)
            addElement("minForwardBufferLevelForQualityIncrease", true)
            addElement("maxForwardBufferLevelForQualityDecrease", true)
            addElement("bandwidthFractionAvailableToUse", true)
            addElement("enableMainContentDecodingDuringAds", true)
            addElement("enableMainContentVideoCodecInitializationFallback", true)
            addElement("enableMainContentAudioCodecInitializationFallback", true)
            addElement("enableAdContentVideoCodecInitializationFallback", true)
            addElement("enableAdContentAudioCodecInitializationFallback", true)
            addElement("assumeEmsgMetadataForHlsChunklessPreparations", true)
            addElement("forceReuseVideoCodecReasons", true)
            addElement("releasePlayerTimeout", true)
            addElement("detachSurfaceTimeout", true)
            addElement("disableAudioTracksWhileInBackground", true)
            addElement("disableVideoTracksWhileInBackground", true)
            addElement("loadErrorFallbackConfig", true)
            addElement("reuseAdsLoaderAcrossImaAds", true)
            // Index 31 is the last slot that fits in the single Int mask used by deserialize. A
            // 33rd element would need a second mask variable and a matching count in the
            // descriptor.
            addElement("bandwidthMeterType", true)
        }

    /**
     * decodeSequentially is marked experimental in kotlinx.serialization, hence the opt-in.
     */
    @OptIn(ExperimentalSerializationApi::class)
    override fun deserialize(decoder: Decoder): TweaksConfig {
        // All reads go through this composite decoder, and endStructure on the same descriptor
        // must close it once every element has been consumed.
        val dec = decoder.beginStructure(descriptor)
        // Bit i is set once element i has been read, whether its value came out null or not. After
        // decoding, a clear bit means the key was absent, and the constructor call below picks
        // that element's default instead.
        var bitMask0 = 0
        // The initial values of field0 through field31 are never used as results. A field whose
        // bit stays clear is replaced by the default in the constructor call, so field0 starting
        // at 0.0 does not conflict with its 0.2 default.
        var field0 = 0.0
        var field1 = false
        var field2: Double? = null
        var field3 = false
        var field4 = false
        var field5 = false
        var field6 = false
        // Non-null properties decoded through a serializer start as null here. The not-null
        // assertions in the constructor call are reached only when the matching bit is set, and
        // that happens only after the field has been assigned the decoder's result.
        var field7: List<DeviceDescription>? = null
        var field8 = false
        var field9 = false
        var field10 = false
        var field11 = false
        var field12 = false
        var field13 = false
        var field14 = false
        var field15: Double? = null
        var field16: Double? = null
        var field17: Float? = null
        var field18 = false
        var field19 = false
        var field20 = false
        var field21 = false
        var field22 = false
        var field23 = false
        var field24: Set<ForceReuseVideoCodecReason>? = null
        var field25: Double? = null
        var field26: Double? = null
        var field27 = false
        var field28 = false
        var field29: LoadErrorFallbackConfig? = null
        var field30 = false
        var field31: BandwidthMeterType? = null
        // When the decoder reports that it will supply every element in descriptor order, all 32
        // elements are read by fixed index without asking for the next index, and every bit ends
        // up set. Otherwise the loop below handles keys in any order, absent keys and repeated
        // keys.
        if (dec.decodeSequentially()) {
            // Each sequential read names its index explicitly; the index, the serializer and the
            // bit on the following line must all agree with the descriptor position.
            field0 = dec.decodeDoubleElement(descriptor, 0)
            // Bits 0 and 1 are written as the literals 1 and 2, which equal 1 shl 0 and 1 shl 1;
            // the remaining elements use the shift form, so bit k always pairs with element index
            // k.
            bitMask0 = bitMask0 or 1
            field1 = dec.decodeBooleanElement(descriptor, 1)
            bitMask0 = bitMask0 or 2
            // Nullable elements use decodeNullableSerializableElement, so an explicit null in the
            // input is accepted and still sets the bit. The result is null either way, the same as
            // this element's default.
            field2 = dec.decodeNullableSerializableElement(
                descriptor,
                2,
                Double.serializer(),
            )
            bitMask0 = bitMask0 or (1 shl 2)
            field3 = dec.decodeBooleanElement(descriptor, 3)
            bitMask0 = bitMask0 or (1 shl 3)
            field4 = dec.decodeBooleanElement(descriptor, 4)
            bitMask0 = bitMask0 or (1 shl 4)
            field5 = dec.decodeBooleanElement(descriptor, 5)
            bitMask0 = bitMask0 or (1 shl 5)
            field6 = dec.decodeBooleanElement(descriptor, 6)
            bitMask0 = bitMask0 or (1 shl 6)
            // The DeviceDescription serializer is looked up in the decoder's serializers module at
            // run time. Because the fallback is null, reading any element of this list fails
            // unless the module registers a contextual serializer for that class.
            field7 = dec.decodeSerializableElement(
                descriptor,
                7,
                ListSerializer(ContextualSerializer(DeviceDescription::class, null, emptyArray())),
            )
            bitMask0 = bitMask0 or (1 shl 7)
            field8 = dec.decodeBooleanElement(descriptor, 8)
            bitMask0 = bitMask0 or (1 shl 8)
            field9 = dec.decodeBooleanElement(descriptor, 9)
            bitMask0 = bitMask0 or (1 shl 9)
            field10 = dec.decodeBooleanElement(descriptor, 10)
            bitMask0 = bitMask0 or (1 shl 10)
            field11 = dec.decodeBooleanElement(descriptor, 11)
            bitMask0 = bitMask0 or (1 shl 11)
            field12 = dec.decodeBooleanElement(descriptor, 12)
            bitMask0 = bitMask0 or (1 shl 12)
            field13 = dec.decodeBooleanElement(descriptor, 13)
            bitMask0 = bitMask0 or (1 shl 13)
            field14 = dec.decodeBooleanElement(descriptor, 14)
            bitMask0 = bitMask0 or (1 shl 14)
            field15 = dec.decodeNullableSerializableElement(
                descriptor,
                15,
                Double.serializer(),
            )
            bitMask0 = bitMask0 or (1 shl 15)
            field16 = dec.decodeNullableSerializableElement(
                descriptor,
                16,
                Double.serializer(),
            )
            bitMask0 = bitMask0 or (1 shl 16)
            field17 = dec.decodeNullableSerializableElement(
                descriptor,
                17,
                Float.serializer(),
            )
            bitMask0 = bitMask0 or (1 shl 17)
            field18 = dec.decodeBooleanElement(descriptor, 18)
            bitMask0 = bitMask0 or (1 shl 18)
            field19 = dec.decodeBooleanElement(descriptor, 19)
            bitMask0 = bitMask0 or (1 shl 19)
            field20 = dec.decodeBooleanElement(descriptor, 20)
            bitMask0 = bitMask0 or (1 shl 20)
            field21 = dec.decodeBooleanElement(descriptor, 21)
            bitMask0 = bitMask0 or (1 shl 21)
            field22 = dec.decodeBooleanElement(descriptor, 22)
            bitMask0 = bitMask0 or (1 shl 22)
            field23 = dec.decodeBooleanElement(descriptor, 23)
            bitMask0 = bitMask0 or (1 shl 23)
            // ForceReuseVideoCodecReason constants are read through a simple enum serializer built
            // from values(). A name that matches none of those constants cannot be mapped and
            // makes decoding fail.
            field24 = dec.decodeSerializableElement(
                descriptor,
                24,
                SetSerializer(createSimpleEnumSerializer("com.bitmovin.player.api.ForceReuseVideoCodecReason", ForceReuseVideoCodecReason.values())),
            )
            bitMask0 = bitMask0 or (1 shl 24)
            field25 = dec.decodeNullableSerializableElement(
                descriptor,
                25,
                Double.serializer(),
            )
            bitMask0 = bitMask0 or (1 shl 25)
            field26 = dec.decodeNullableSerializableElement(
                descriptor,
                26,
                Double.serializer(),
            )
            bitMask0 = bitMask0 or (1 shl 26)
            field27 = dec.decodeBooleanElement(descriptor, 27)
            bitMask0 = bitMask0 or (1 shl 27)
            field28 = dec.decodeBooleanElement(descriptor, 28)
            bitMask0 = bitMask0 or (1 shl 28)
            // The contextual lookup for LoadErrorFallbackConfig falls back to a polymorphic
            // serializer that is made nullable and then cast to the non-null serializer type.
            // Without a module entry, the value is therefore read polymorphically, and its
            // concrete subclass must be registered for polymorphic use.
            field29 = dec.decodeNullableSerializableElement(
                descriptor,
                29,
                ContextualSerializer(LoadErrorFallbackConfig::class, @Suppress("UNCHECKED_CAST") (PolymorphicSerializer(LoadErrorFallbackConfig::class).nullable as KSerializer<LoadErrorFallbackConfig>), emptyArray()),
            )
            bitMask0 = bitMask0 or (1 shl 29)
            field30 = dec.decodeBooleanElement(descriptor, 30)
            bitMask0 = bitMask0 or (1 shl 30)
            // BandwidthMeterType is read polymorphically, so the input must name a subclass the
            // serializers module knows. The result is stored without a null check because this
            // element is not nullable.
            field31 = dec.decodeSerializableElement(
                descriptor,
                31,
                PolymorphicSerializer(BandwidthMeterType::class),
            )
            // 1 shl 31 is Int.MIN_VALUE, so a fully populated mask is -1. The later test masks
            // with the same value and compares to 0, which works despite the sign bit.
            bitMask0 = bitMask0 or (1 shl 31)
        } else while (true) {
            // Each call returns the index of the next key present in the input, in input order.
            // For example, input holding preferSoftwareDecoding followed by bandwidthMeterType
            // yields 11, then 31, then DECODE_DONE, leaving bitMask0 = 2048 or Int.MIN_VALUE =
            // -2147481600.
            val index = dec.decodeElementIndex(descriptor)
            if (index == CompositeDecoder.DECODE_DONE) break
            // Any index outside 0..31 reaches the else branch and throws UnknownFieldException;
            // that includes CompositeDecoder.UNKNOWN_NAME if a decoder returns it.
            when (index) {
                // A key seen twice is decoded again, and the later value replaces the earlier one
                // while the bit is simply set again.
                0 -> {
                    field0 = dec.decodeDoubleElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    field1 = dec.decodeBooleanElement(descriptor, 1)
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    // The current field value is passed as previousValue, so a repeated key hands
                    // the decoder the earlier result, and the field then holds whatever that
                    // second call returns.
                    field2 = dec.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        Double.serializer(),
                        field2,
                    )
                    bitMask0 = bitMask0 or (1 shl 2)
                }
                3 -> {
                    field3 = dec.decodeBooleanElement(descriptor, 3)
                    bitMask0 = bitMask0 or (1 shl 3)
                }
                4 -> {
                    field4 = dec.decodeBooleanElement(descriptor, 4)
                    bitMask0 = bitMask0 or (1 shl 4)
                }
                5 -> {
                    field5 = dec.decodeBooleanElement(descriptor, 5)
                    bitMask0 = bitMask0 or (1 shl 5)
                }
                6 -> {
                    field6 = dec.decodeBooleanElement(descriptor, 6)
                    bitMask0 = bitMask0 or (1 shl 6)
                }
                7 -> {
                    // This uses the same contextual DeviceDescription lookup as the sequential
                    // path. Both paths must use the same serializer for an element, or the two
                    // decoding modes would read the same input differently.
                    field7 = dec.decodeSerializableElement(
                        descriptor,
                        7,
                        ListSerializer(ContextualSerializer(DeviceDescription::class, null, emptyArray())),
                        field7,
                    )
                    bitMask0 = bitMask0 or (1 shl 7)
                }
                8 -> {
                    field8 = dec.decodeBooleanElement(descriptor, 8)
                    bitMask0 = bitMask0 or (1 shl 8)
                }
                9 -> {
                    field9 = dec.decodeBooleanElement(descriptor, 9)
                    bitMask0 = bitMask0 or (1 shl 9)
                }
                10 -> {
                    field10 = dec.decodeBooleanElement(descriptor, 10)
                    bitMask0 = bitMask0 or (1 shl 10)
                }
                11 -> {
                    field11 = dec.decodeBooleanElement(descriptor, 11)
                    bitMask0 = bitMask0 or (1 shl 11)
                }
                12 -> {
                    field12 = dec.decodeBooleanElement(descriptor, 12)
                    bitMask0 = bitMask0 or (1 shl 12)
                }
                13 -> {
                    field13 = dec.decodeBooleanElement(descriptor, 13)
                    bitMask0 = bitMask0 or (1 shl 13)
                }
                14 -> {
                    field14 = dec.decodeBooleanElement(descriptor, 14)
                    bitMask0 = bitMask0 or (1 shl 14)
                }
                15 -> {
                    field15 = dec.decodeNullableSerializableElement(
                        descriptor,
                        15,
                        Double.serializer(),
                        field15,
                    )
                    bitMask0 = bitMask0 or (1 shl 15)
                }
                16 -> {
                    field16 = dec.decodeNullableSerializableElement(
                        descriptor,
                        16,
                        Double.serializer(),
                        field16,
                    )
                    bitMask0 = bitMask0 or (1 shl 16)
                }
                17 -> {
                    field17 = dec.decodeNullableSerializableElement(
                        descriptor,
                        17,
                        Float.serializer(),
                        field17,
                    )
                    bitMask0 = bitMask0 or (1 shl 17)
                }
                18 -> {
                    field18 = dec.decodeBooleanElement(descriptor, 18)
                    bitMask0 = bitMask0 or (1 shl 18)
                }
                19 -> {
                    field19 = dec.decodeBooleanElement(descriptor, 19)
                    bitMask0 = bitMask0 or (1 shl 19)
                }
                20 -> {
                    field20 = dec.decodeBooleanElement(descriptor, 20)
                    bitMask0 = bitMask0 or (1 shl 20)
                }
                21 -> {
                    field21 = dec.decodeBooleanElement(descriptor, 21)
                    bitMask0 = bitMask0 or (1 shl 21)
                }
                22 -> {
                    field22 = dec.decodeBooleanElement(descriptor, 22)
                    bitMask0 = bitMask0 or (1 shl 22)
                }
                23 -> {
                    field23 = dec.decodeBooleanElement(descriptor, 23)
                    bitMask0 = bitMask0 or (1 shl 23)
                }
                24 -> {
                    // This must stay identical to the serializer at index 24 in the sequential
                    // branch and in serialize, so that all three read and write the same enum
                    // representation.
                    field24 = dec.decodeSerializableElement(
                        descriptor,
                        24,
                        SetSerializer(createSimpleEnumSerializer("com.bitmovin.player.api.ForceReuseVideoCodecReason", ForceReuseVideoCodecReason.values())),
                        field24,
                    )
                    bitMask0 = bitMask0 or (1 shl 24)
                }
                25 -> {
                    field25 = dec.decodeNullableSerializableElement(
                        descriptor,
                        25,
                        Double.serializer(),
                        field25,
                    )
                    bitMask0 = bitMask0 or (1 shl 25)
                }
                26 -> {
                    field26 = dec.decodeNullableSerializableElement(
                        descriptor,
                        26,
                        Double.serializer(),
                        field26,
                    )
                    bitMask0 = bitMask0 or (1 shl 26)
                }
                27 -> {
                    field27 = dec.decodeBooleanElement(descriptor, 27)
                    bitMask0 = bitMask0 or (1 shl 27)
                }
                28 -> {
                    field28 = dec.decodeBooleanElement(descriptor, 28)
                    bitMask0 = bitMask0 or (1 shl 28)
                }
                29 -> {
                    // An explicit null for loadErrorFallbackConfig sets bit 29 and leaves field29
                    // null, which the constructor call treats the same as an absent key.
                    field29 = dec.decodeNullableSerializableElement(
                        descriptor,
                        29,
                        ContextualSerializer(LoadErrorFallbackConfig::class, @Suppress("UNCHECKED_CAST") (PolymorphicSerializer(LoadErrorFallbackConfig::class).nullable as KSerializer<LoadErrorFallbackConfig>), emptyArray()),
                        field29,
                    )
                    bitMask0 = bitMask0 or (1 shl 29)
                }
                30 -> {
                    field30 = dec.decodeBooleanElement(descriptor, 30)
                    bitMask0 = bitMask0 or (1 shl 30)
                }
                31 -> {
                    // field31 is passed as previousValue even while it is still null on the first
                    // occurrence, and whatever the polymorphic read returns is stored in field31.
                    field31 = dec.decodeSerializableElement(
                        descriptor,
                        31,
                        PolymorphicSerializer(BandwidthMeterType::class),
                        field31,
                    )
                    bitMask0 = bitMask0 or (1 shl 31)
                }
                else -> throw UnknownFieldException(index)
            }
        }

        // The sequential path reads no DECODE_DONE, so closing the structure here ends the object
        // for both paths. It must come after the last element and before the result is built.
        dec.endStructure(descriptor)
        // Arguments are positional and must follow the constructor's parameter order, which is the
        // element order of the descriptor. Each argument tests bit i and falls back to a default
        // when it is clear. For input {"discardAdsWhileCasting": true} the mask is 512, so
        // argument 9 takes the decoded true, timeChangedInterval gets 0.2 and bandwidthMeterType
        // gets a new BandwidthMeterType.Default(). The infix and binds tighter than ==, so each
        // test reads as (bitMask0 and bit) == 0.
        return TweaksConfig(
            if (bitMask0 and 1 == 0) 0.2 else field0,
            if (bitMask0 and 2 == 0) true else field1,
            if (bitMask0 and (1 shl 2) == 0) null else field2,
            if (bitMask0 and (1 shl 3) == 0) false else field3,
            if (bitMask0 and (1 shl 4) == 0) false else field4,
            if (bitMask0 and (1 shl 5) == 0) false else field5,
            if (bitMask0 and (1 shl 6) == 0) true else field6,
            if (bitMask0 and (1 shl 7) == 0) emptyList() else field7!!,
            if (bitMask0 and (1 shl 8) == 0) false else field8,
            if (bitMask0 and (1 shl 9) == 0) false else field9,
            if (bitMask0 and (1 shl 10) == 0) false else field10,
            if (bitMask0 and (1 shl 11) == 0) false else field11,
            if (bitMask0 and (1 shl 12) == 0) false else field12,
            if (bitMask0 and (1 shl 13) == 0) true else field13,
            if (bitMask0 and (1 shl 14) == 0) false else field14,
            if (bitMask0 and (1 shl 15) == 0) null else field15,
            if (bitMask0 and (1 shl 16) == 0) null else field16,
            if (bitMask0 and (1 shl 17) == 0) null else field17,
            if (bitMask0 and (1 shl 18) == 0) true else field18,
            if (bitMask0 and (1 shl 19) == 0) true else field19,
            if (bitMask0 and (1 shl 20) == 0) true else field20,
            if (bitMask0 and (1 shl 21) == 0) true else field21,
            if (bitMask0 and (1 shl 22) == 0) true else field22,
            if (bitMask0 and (1 shl 23) == 0) false else field23,
            if (bitMask0 and (1 shl 24) == 0) emptySet() else field24!!,
            if (bitMask0 and (1 shl 25) == 0) null else field25,
            if (bitMask0 and (1 shl 26) == 0) null else field26,
            if (bitMask0 and (1 shl 27) == 0) false else field27,
            if (bitMask0 and (1 shl 28) == 0) false else field28,
            if (bitMask0 and (1 shl 29) == 0) null else field29,
            if (bitMask0 and (1 shl 30) == 0) false else field30,
            if (bitMask0 and (1 shl 31) == 0) BandwidthMeterType.Default() else field31!!,
        )
    }

    /**
     * shouldEncodeElementDefault is marked experimental, hence the opt-in.
     */
    @OptIn(ExperimentalSerializationApi::class)
    override fun serialize(encoder: Encoder, value: TweaksConfig) {
        // Elements are written in index order. The defaults tested below must match those chosen
        // in deserialize, otherwise a value omitted here would come back different after a round
        // trip.
        val output = encoder.beginStructure(descriptor)
        // Each element is written when the encoder asks for defaults through
        // shouldEncodeElementDefault, or when the value differs from its default. A
        // timeChangedInterval of 0.2 gives a compareTo of 0 and is left out unless defaults are
        // requested, and decoding the missing key restores 0.2.
        if (output.shouldEncodeElementDefault(descriptor, 0) ||
            value.timeChangedInterval.compareTo(0.2) != 0
        ) {
            output.encodeDoubleElement(
                descriptor,
                0,
                value.timeChangedInterval,
            )
        }
        // Boolean elements compare against their own default, which is true for some elements and
        // false for others. The literal in each condition must stay equal to the one used for the
        // same index in the constructor call of deserialize.
        if (output.shouldEncodeElementDefault(descriptor, 1) ||
            value.languagePropertyNormalization != true
        ) {
            output.encodeBooleanElement(
                descriptor,
                1,
                value.languagePropertyNormalization,
            )
        }
        // A null interval is omitted by default. When defaults are requested,
        // encodeNullableSerializableElement writes an explicit null, which deserialize reads back
        // as null.
        if (output.shouldEncodeElementDefault(descriptor, 2) ||
            value.localDynamicDashWindowUpdateInterval != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor,
                2,
                Double.serializer(),
                value.localDynamicDashWindowUpdateInterval,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) ||
            value.useFiletypeExtractorFallbackForHls != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                3,
                value.useFiletypeExtractorFallbackForHls,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) ||
            value.useDrmSessionForClearPeriods != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                4,
                value.useDrmSessionForClearPeriods,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) ||
            value.useDrmSessionForClearSources != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                5,
                value.useDrmSessionForClearSources,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) ||
            value.shouldApplyTtmlRegionWorkaround != true
        ) {
            output.encodeBooleanElement(
                descriptor,
                6,
                value.shouldApplyTtmlRegionWorkaround,
            )
        }
        // List equality compares contents, so any empty list counts as the default and is omitted,
        // whatever its implementation class.
        if (output.shouldEncodeElementDefault(descriptor, 7) ||
            value.devicesThatRequireSurfaceWorkaround != emptyList<DeviceDescription>()
        ) {
            // Writing any list element needs a contextual serializer for DeviceDescription
            // registered in the encoder's module, since the fallback is null.
            output.encodeSerializableElement(
                descriptor,
                7,
                ListSerializer(ContextualSerializer(DeviceDescription::class, null, emptyArray())),
                value.devicesThatRequireSurfaceWorkaround,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 8) ||
            value.enableImageMediaPlaylistThumbnailParsingForLive != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                8,
                value.enableImageMediaPlaylistThumbnailParsingForLive,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 9) ||
            value.discardAdsWhileCasting != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                9,
                value.discardAdsWhileCasting,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) ||
            value.preferSoftwareDecodingForAds != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                10,
                value.preferSoftwareDecodingForAds,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 11) ||
            value.preferSoftwareDecoding != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                11,
                value.preferSoftwareDecoding,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 12) ||
            value.allowChunklessPreparationForHls != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                12,
                value.allowChunklessPreparationForHls,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 13) ||
            value.allowChunklessPreparationForHlsStreamingAds != true
        ) {
            output.encodeBooleanElement(
                descriptor,
                13,
                value.allowChunklessPreparationForHlsStreamingAds,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 14) ||
            value.enableFrameAboutToBeRenderedEvent != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                14,
                value.enableFrameAboutToBeRenderedEvent,
            )
        }
        // Nullable numeric elements are omitted only when null, so any non-null value, 0.0
        // included, is written.
        if (output.shouldEncodeElementDefault(descriptor, 15) ||
            value.minForwardBufferLevelForQualityIncrease != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor,
                15,
                Double.serializer(),
                value.minForwardBufferLevelForQualityIncrease,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 16) ||
            value.maxForwardBufferLevelForQualityDecrease != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor,
                16,
                Double.serializer(),
                value.maxForwardBufferLevelForQualityDecrease,
            )
        }
        // bandwidthFractionAvailableToUse is a Float and uses Float.serializer(), matching index
        // 17 in deserialize. Changing the serializer on one side only would make the two methods
        // disagree on the element's type.
        if (output.shouldEncodeElementDefault(descriptor, 17) ||
            value.bandwidthFractionAvailableToUse != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor,
                17,
                Float.serializer(),
                value.bandwidthFractionAvailableToUse,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 18) ||
            value.enableMainContentDecodingDuringAds != true
        ) {
            output.encodeBooleanElement(
                descriptor,
                18,
                value.enableMainContentDecodingDuringAds,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 19) ||
            value.enableMainContentVideoCodecInitializationFallback != true
        ) {
            output.encodeBooleanElement(
                descriptor,
                19,
                value.enableMainContentVideoCodecInitializationFallback,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 20) ||
            value.enableMainContentAudioCodecInitializationFallback != true
        ) {
            output.encodeBooleanElement(
                descriptor,
                20,
                value.enableMainContentAudioCodecInitializationFallback,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 21) ||
            value.enableAdContentVideoCodecInitializationFallback != true
        ) {
            output.encodeBooleanElement(
                descriptor,
                21,
                value.enableAdContentVideoCodecInitializationFallback,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 22) ||
            value.enableAdContentAudioCodecInitializationFallback != true
        ) {
            output.encodeBooleanElement(
                descriptor,
                22,
                value.enableAdContentAudioCodecInitializationFallback,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 23) ||
            value.assumeEmsgMetadataForHlsChunklessPreparations != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                23,
                value.assumeEmsgMetadataForHlsChunklessPreparations,
            )
        }
        // Set equality ignores order and implementation, so any empty set is the default. A
        // non-empty set is written through the same enum serializer that deserialize uses.
        if (output.shouldEncodeElementDefault(descriptor, 24) ||
            value.forceReuseVideoCodecReasons != emptySet<ForceReuseVideoCodecReason>()
        ) {
            output.encodeSerializableElement(
                descriptor,
                24,
                SetSerializer(createSimpleEnumSerializer("com.bitmovin.player.api.ForceReuseVideoCodecReason", ForceReuseVideoCodecReason.values())),
                value.forceReuseVideoCodecReasons,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 25) ||
            value.releasePlayerTimeout != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor,
                25,
                Double.serializer(),
                value.releasePlayerTimeout,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 26) ||
            value.detachSurfaceTimeout != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor,
                26,
                Double.serializer(),
                value.detachSurfaceTimeout,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 27) ||
            value.disableAudioTracksWhileInBackground != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                27,
                value.disableAudioTracksWhileInBackground,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 28) ||
            value.disableVideoTracksWhileInBackground != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                28,
                value.disableVideoTracksWhileInBackground,
            )
        }
        // The contextual lookup falls back to the nullable polymorphic serializer. Without a
        // module entry, the concrete LoadErrorFallbackConfig subclass must be registered
        // polymorphically to be written.
        if (output.shouldEncodeElementDefault(descriptor, 29) ||
            value.loadErrorFallbackConfig != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor,
                29,
                ContextualSerializer(LoadErrorFallbackConfig::class, @Suppress("UNCHECKED_CAST") (PolymorphicSerializer(LoadErrorFallbackConfig::class).nullable as KSerializer<LoadErrorFallbackConfig>), emptyArray()),
                value.loadErrorFallbackConfig,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 30) ||
            value.reuseAdsLoaderAcrossImaAds != false
        ) {
            output.encodeBooleanElement(
                descriptor,
                30,
                value.reuseAdsLoaderAcrossImaAds,
            )
        }
        // Whether a given bandwidthMeterType counts as the default depends on the equals of
        // BandwidthMeterType.Default, because a fresh instance is built for each comparison.
        if (output.shouldEncodeElementDefault(descriptor, 31) ||
            value.bandwidthMeterType != BandwidthMeterType.Default()
        ) {
            // The polymorphic serializer writes the value together with a discriminator naming its
            // registered subclass, which deserialize needs to rebuild the same subclass.
            output.encodeSerializableElement(
                descriptor,
                31,
                (PolymorphicSerializer(BandwidthMeterType::class)),
                value.bandwidthMeterType,
            )
        }
        // Closes the object opened by beginStructure. If no elements were written, as when every
        // value equals its default and defaults are not requested, the output is an empty
        // structure.
        output.endStructure(descriptor)
    }
}
