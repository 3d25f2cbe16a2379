/*
 * Builds fixed, ordered lists of element serializers for several descriptors and wraps each list
 * in an ElementSerializers, whose only working member is childSerializers. The file-level
 * suppression and opt-in let this code implement the library's internal GeneratedSerializer
 * interface and call createSimpleEnumSerializer. Each list is a top-level val created once when
 * the file's class is loaded and only read afterwards. Position i of a list must hold the
 * serializer for element i of the matching descriptor, so order matters as much as type.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.BandwidthMeterType
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.ForceReuseVideoCodecReason
import com.bitmovin.player.api.LoadErrorFallbackConfig
import com.bitmovin.player.api.source.Source
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

/**
 * The serializers of a plugin-style descriptor's elements, in element order. Json reads the
 * element descriptors through them when it decodes the type.
 */
internal class ElementSerializers(private vararg val serializers: KSerializer<*>) : GeneratedSerializer<Any?> {
    /**
     * Spreading into arrayOf returns a new array on every call, so a caller that writes into the
     * result leaves the stored list unchanged.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(*serializers)

    /**
     * Only the element list is supported: reading the descriptor, serializing or deserializing
     * throws UnsupportedOperationException, so an instance must never be passed where a complete
     * KSerializer is expected.
     */
    override val descriptor: SerialDescriptor get() = throw UnsupportedOperationException("Element list only")

    override fun serialize(encoder: Encoder, value: Any?) = throw UnsupportedOperationException("Element list only")

    override fun deserialize(decoder: Decoder): Any? = throw UnsupportedOperationException("Element list only")
}

/**
 * These instances are shared across the lists below; nullable wraps the base serializer so that
 * element may hold null.
 */
private val nullableString = String.serializer().nullable
private val nullableDouble = Double.serializer().nullable
private val boolean = Boolean.serializer()

internal val AdSurveyElements = ElementSerializers(nullableString, nullableString)
/**
 * Element 0 is a non-null String and element 1 is nullable, so swapping them changes which element
 * may be null.
 */
internal val AdSystemElements = ElementSerializers(String.serializer(), nullableString)
/**
 * The order is nullable Long, Int, two Booleans, then Float; only element 0 may be null.
 */
internal val AdaptationConfigElements = ElementSerializers(Long.serializer().nullable, Int.serializer(), boolean, boolean, Float.serializer())
internal val DefaultBandwidthMeterTypeElements = ElementSerializers(Int.serializer())
internal val ExperimentalBandwidthMeterTypeElements = ElementSerializers(Int.serializer(), Double.serializer(), Long.serializer())
/**
 * A single element holding a list of Int; an empty list is a valid value.
 */
internal val HttpStatusCodeElements = ElementSerializers(ListSerializer(Int.serializer()))
internal val PlayerErrorEventElements = ElementSerializers(PlayerErrorCodeSerializer, String.serializer())
internal val PlayerWarningEventElements = ElementSerializers(PlayerWarningCodeSerializer, String.serializer())
internal val SourceEventErrorElements = ElementSerializers(SourceErrorCodeSerializer, String.serializer())
/**
 * PolymorphicSerializer looks up the concrete Source subclass at run time rather than fixing one
 * class.
 */
internal val SourceLoadedElements = ElementSerializers(PolymorphicSerializer(Source::class))
internal val TimeShiftElements = ElementSerializers(Double.serializer(), Double.serializer())
internal val VrViewingWindowConfigElements = ElementSerializers(Double.serializer(), Double.serializer(), Double.serializer(), Double.serializer())
/**
 * There are thirty-two elements, indices 0 to 31: the DeviceDescription list is index 7, the
 * ForceReuseVideoCodecReason set index 24, the nullable LoadErrorFallbackConfig index 29 and
 * BandwidthMeterType the last, index 31, so inserting one element shifts every later index.
 * DeviceDescription uses a contextual serializer with no fallback, so it must be registered in the
 * serializers module. The enum set is encoded by constant name.
 */
internal val TweaksConfigElements = ElementSerializers(
    Double.serializer(), boolean, nullableDouble, boolean, boolean, boolean, boolean,
    ListSerializer(ContextualSerializer(DeviceDescription::class, null, emptyArray())),
    boolean, boolean, boolean, boolean, boolean, boolean, boolean,
    nullableDouble, nullableDouble, Float.serializer().nullable,
    boolean, boolean, boolean, boolean, boolean, boolean,
    SetSerializer(createSimpleEnumSerializer("com.bitmovin.player.api.ForceReuseVideoCodecReason", ForceReuseVideoCodecReason.values())),
    nullableDouble, nullableDouble, boolean, boolean,
    PolymorphicSerializer(LoadErrorFallbackConfig::class).nullable,
    boolean,
    PolymorphicSerializer(BandwidthMeterType::class),
)
