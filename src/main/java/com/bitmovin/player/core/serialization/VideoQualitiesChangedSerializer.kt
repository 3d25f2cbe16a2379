/*
 * Converts SourceEvent.VideoQualitiesChanged to and from a structure with two required elements,
 * the old and new lists of VideoQuality. deserialize reads the lists either in fixed order or by
 * reported index, records each one in a bit mask, and fails unless both bits are set. serialize
 * always writes both lists in index order. Each VideoQuality is resolved from the format's
 * serializers module with no fallback, so one must be registered there.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object VideoQualitiesChangedSerializer : KSerializer<SourceEvent.VideoQualitiesChanged> {
    /**
     * Index 0 is the old list and index 1 the new list; deserialize and serialize rely on these
     * indexes.
     */
    override val descriptor = buildClassSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.VideoQualitiesChanged") {
        element("oldVideoQualities", videoQualitiesSerializer().descriptor, isOptional = false)
        element("newVideoQualities", videoQualitiesSerializer().descriptor, isOptional = false)
    }

    override fun deserialize(decoder: Decoder): SourceEvent.VideoQualitiesChanged {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var oldVideoQualities: List<VideoQuality>? = null
        var newVideoQualities: List<VideoQuality>? = null
        // Bit mask of the elements that were read, one bit per element index
        var readElements = 0
        // Sequential formats supply both elements in order, so both are read and the mask is set
        // to 3, meaning 1 or 2.
        if (compositeDecoder.decodeSequentially()) {
            oldVideoQualities = compositeDecoder.decodeSerializableElement(descriptor, 0, videoQualitiesSerializer(), null)
            newVideoQualities = compositeDecoder.decodeSerializableElement(descriptor, 1, videoQualitiesSerializer(), null)
            readElements = 3
        } else {
            var reading = true
            while (reading) {
                // Keys may arrive in any order until DECODE_DONE; an index other than 0 or 1
                // throws UnknownFieldException.
                when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> reading = false
                    0 -> {
                        // The list read so far is passed as the previous value, so a repeated key
                        // is decoded again.
                        oldVideoQualities = compositeDecoder.decodeSerializableElement(
                            descriptor,
                            0,
                            videoQualitiesSerializer(),
                            oldVideoQualities,
                        )
                        readElements = readElements or 1
                    }
                    1 -> {
                        newVideoQualities = compositeDecoder.decodeSerializableElement(
                            descriptor,
                            1,
                            videoQualitiesSerializer(),
                            newVideoQualities,
                        )
                        readElements = readElements or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Closes the structure before the required-field check, so it is closed even when that
        // check throws.
        compositeDecoder.endStructure(descriptor)
        // Both elements are required
        if ((readElements and 3) != 3) {
            // For example, if only newVideoQualities arrived, the mask is 2, 2 and 3 is 2, so
            // oldVideoQualities is reported as missing by name.
            throwMissingFieldException(readElements, 3, descriptor)
        }
        // Both bits set means both non-nullable list elements were decoded, so neither variable is
        // still null here.
        return SourceEvent.VideoQualitiesChanged(oldVideoQualities!!, newVideoQualities!!)
    }

    /**
     * A list serializer over contextual VideoQuality elements; an empty list encodes and decodes
     * as an empty list.
     */
    private fun videoQualitiesSerializer() =
        ListSerializer(ContextualSerializer(VideoQuality::class, null, emptyArray()))

    override fun serialize(encoder: Encoder, value: SourceEvent.VideoQualitiesChanged) {
        encoder.encodeStructure(descriptor) {
            // Neither element is optional, so both are always written, with no default check.
            encodeSerializableElement(descriptor, 0, videoQualitiesSerializer(), value.oldVideoQualities)
            encodeSerializableElement(descriptor, 1, videoQualitiesSerializer(), value.newVideoQualities)
        }
    }
}
