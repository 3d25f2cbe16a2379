/*
 * Encodes an ID3 ChapterTocFrame by copying its fields into ChapterTocFrameSurrogate and encoding
 * that surrogate with its generated serializer. This object reuses that serializer's descriptor,
 * so both describe the same shape. Decoding always throws.
 */
package com.bitmovin.player.core.serialization

import com.bitmovin.player.api.metadata.id3.ChapterTocFrame
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ChapterTocFrameSerializer : KSerializer<ChapterTocFrame> {

    override val descriptor: SerialDescriptor = ChapterTocFrameSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): ChapterTocFrame {
        throw NotImplementedError("Deserializing ChapterTocFrame not implemented")
    }

    override fun serialize(encoder: Encoder, value: ChapterTocFrame) {
        // Sub-frames are collected by index from 0 to subFrameCount - 1. The !! makes a null
        // sub-frame fail with a NullPointerException before anything is encoded.
        val surrogate = with(value) {
            ChapterTocFrameSurrogate(
                elementId = this.elementId,
                isRoot = this.isRoot,
                isOrdered = this.isOrdered,
                children = this.children,
                subFrames = Array(this.subFrameCount) { this.getSubFrame(it)!! },
                subFrameCount = this.subFrameCount,
                id = this.id,
                type = this.type,
            )
        }
        encoder.encodeSerializableValue(ChapterTocFrameSurrogate.serializer(), surrogate)
    }
}
