package com.bitmovin.player.core.metadata

import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.id3.BinaryFrame
import com.bitmovin.player.api.metadata.id3.TextInformationFrame
import com.bitmovin.media3.common.Metadata as EngineMetadata
import com.bitmovin.media3.extractor.metadata.id3.BinaryFrame as EngineBinaryFrame
import com.bitmovin.media3.extractor.metadata.id3.TextInformationFrame as EngineTextInformationFrame

/**
 * The player's form of the metadata the engine read from the stream, timed in seconds; entries of
 * kinds the player does not know are left out.
 */
internal fun EngineMetadata.toPlayerMetadata(): Metadata = Metadata(
    (0 until length()).mapNotNull { index ->
        when (val entry = get(index)) {
            is EngineTextInformationFrame -> TextInformationFrame(entry.id, entry.description, entry.value)
            is EngineBinaryFrame -> BinaryFrame(entry.id, entry.data)
            else -> null
        }
    },
    presentationTimeUs / 1_000_000.0,
)
