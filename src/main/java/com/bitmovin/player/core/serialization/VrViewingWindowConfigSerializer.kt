/*
 * Converts VrViewingWindowConfig to and from a structure of four doubles, maxPitch, maxYaw,
 * minPitch and minYaw, at indices 0 to 3. All four are optional, with defaults of 90, 360, -90 and
 * 0. deserialize records the elements present in a bit mask and substitutes the default wherever a
 * bit is 0. write omits an element equal to its default unless the format asks to encode defaults.
 * The default numbers appear in both methods and must stay equal, or a value omitted on write
 * would come back different.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.vr.VrViewingWindowConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object VrViewingWindowConfigSerializer : KSerializer<VrViewingWindowConfig> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.vr.VrViewingWindowConfig",
        VrViewingWindowConfigElements,
        4,
    ).apply {
        // Marked optional (true), so absent elements are allowed and no missing-field check
        // follows decoding.
        addElement("maxPitch", true)
        addElement("maxYaw", true)
        addElement("minPitch", true)
        addElement("minYaw", true)
    }

    override fun deserialize(decoder: Decoder): VrViewingWindowConfig {
        val input = decoder.beginStructure(descriptor)
        var maxPitch: Double
        var maxYaw: Double
        var minPitch: Double
        var minYaw: Double
        // Bit mask of the elements that were read; missing ones fall back to their defaults
        var seen: Int
        if (input.decodeSequentially()) {
            maxPitch = input.decodeDoubleElement(descriptor, 0)
            maxYaw = input.decodeDoubleElement(descriptor, 1)
            minPitch = input.decodeDoubleElement(descriptor, 2)
            minYaw = input.decodeDoubleElement(descriptor, 3)
            // Sequential decoding delivers all four elements, so the mask is 1+2+4+8 = 15 and no
            // default applies.
            seen = 15
        } else {
            var reading = true
            seen = 0
            // These zeros only satisfy definite assignment, because any element that is not read
            // is replaced by its default below.
            minYaw = 0.0
            maxYaw = 0.0
            maxPitch = 0.0
            minPitch = 0.0
            while (reading) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        maxPitch = input.decodeDoubleElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        maxYaw = input.decodeDoubleElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        minPitch = input.decodeDoubleElement(descriptor, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        minYaw = input.decodeDoubleElement(descriptor, 3)
                        seen = seen or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // Example: an input holding only minPitch = -45 gives seen = 4, so the result is maxPitch
        // 90, maxYaw 360, minPitch -45 and minYaw 0.
        return VrViewingWindowConfig(
            if ((seen and 1) == 0) 90.0 else maxPitch,
            if ((seen and 2) == 0) 360.0 else maxYaw,
            if ((seen and 4) == 0) -90.0 else minPitch,
            if ((seen and 8) == 0) 0.0 else minYaw,
        )
    }

    override fun serialize(encoder: Encoder, value: VrViewingWindowConfig) =
        write(encoder, value)

    fun write(encoder: Encoder, value: VrViewingWindowConfig) {
        val output = encoder.beginStructure(descriptor)
        // Example: with encoding of defaults off, a maxPitch of 90.0 is skipped and 60.0 is
        // written. A skipped element decodes back to the same default.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.maxPitch.compareTo(90.0) != 0) {
            output.encodeDoubleElement(descriptor, 0, value.maxPitch)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.maxYaw.compareTo(360.0) != 0) {
            output.encodeDoubleElement(descriptor, 1, value.maxYaw)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.minPitch.compareTo(-90.0) != 0) {
            output.encodeDoubleElement(descriptor, 2, value.minPitch)
        }
        // Double.compareTo treats -0.0 as different from 0.0, so a minYaw of -0.0 is written while
        // 0.0 is skipped.
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.minYaw.compareTo(0.0) != 0) {
            output.encodeDoubleElement(descriptor, 3, value.minYaw)
        }
        output.endStructure(descriptor)
    }
}
