/*
 * Converts AdSystem objects to and from a structure with "name" at index 0 and "version" at index
 * 1. The name is read and written as a plain non-null string, while the version goes through the
 * nullable path and may be null. deserialize records each element it meets in a bit mask and
 * requires both bits before it builds the object. write emits both elements in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.advertising.vast.AdSystem
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

internal object AdSystemSerializer : KSerializer<AdSystem> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.bitmovin.player.api.advertising.vast.AdSystem",
        AdSystemElements,
        2,
    ).apply {
        addElement("name", false)
        addElement("version", false)
    }

    override fun deserialize(decoder: Decoder): AdSystem {
        val input = decoder.beginStructure(descriptor)
        var name: String? = null
        var version: String? = null
        // Bit mask of the elements that were read
        var seen: Int
        // In sequential mode the decoder supplies both elements in order, so the mask is set
        // directly to 3 (bits 1 and 2).
        if (input.decodeSequentially()) {
            name = input.decodeStringElement(descriptor, 0)
            version = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, null)
            seen = 3
        } else {
            var reading = true
            seen = 0
            while (reading) {
                when (val index = input.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        // A repeated "name" key simply overwrites the earlier string.
                        name = input.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        version = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, version)
                        seen = seen or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        input.endStructure(descriptor)
        // An input that sends "version" but not "name" leaves seen = 2, and 2 and 3 = 2, so
        // decoding fails here rather than at the constructor.
        if (3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, descriptor)
        }
        // Bit 1 is set only right after name receives a string, so passing the mask check means
        // the !! finds a value.
        return AdSystem(name!!, version)
    }

    override fun serialize(encoder: Encoder, value: AdSystem) =
        write(encoder, value)

    fun write(encoder: Encoder, value: AdSystem) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.name)
        output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.version)
        output.endStructure(descriptor)
    }
}
