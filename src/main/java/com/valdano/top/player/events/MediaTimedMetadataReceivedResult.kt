package com.valdano.top.player.events

import com.valdano.top.player.bridge.unwrapDouble
import com.valdano.top.player.common.MediaTimedMetadataContent
import com.valdano.top.std.events.BaseEventResult

/**
 * Result data for the playerMediaTimedMetadataReceived event.
 * This is raised when timed metadata is contained within a playback stream.
 *
 * @property timeReceived The time in seconds from the stream when the metadata was received
 * @property timeToTrigger The time in seconds from the stream when the metadata is designated to be triggered
 * @property source The source of the metadata
 * @property metadataType The type of metadata
 * @property streamMetadata The raw metadata object
 * @property content Object bearing the actual content of the metadata
 */
data class MediaTimedMetadataReceivedResult(
    val timeReceived: Double,
    val timeToTrigger: Double,
    val source: String,
    val metadataType: String,
    val streamMetadata: Any?,
    val content: MediaTimedMetadataContent?,
) : BaseEventResult<PlayerEventType>() {
    companion object {
        /**
         * Missing or mistyped fields fall back to defaults instead of failing: -1.0 for times and
         * an empty string for source and type. The streamMetadata value is passed through
         * unchanged, whatever its type. When content is missing or not a map, an empty map is
         * passed, so MediaTimedMetadataContent.fromMap decides the result for that case.
         */
        fun fromMap(data: Map<*, *>): MediaTimedMetadataReceivedResult {
            return MediaTimedMetadataReceivedResult(
                timeReceived = unwrapDouble(data["timeReceived"]) ?: -1.0,
                timeToTrigger = unwrapDouble(data["timeToTrigger"]) ?: -1.0,
                source = (data["source"] as? String) ?: "",
                metadataType = (data["metadataType"] as? String) ?: "",
                streamMetadata = data["streamMetadata"],
                content = MediaTimedMetadataContent.fromMap(
                    (data["content"] as? Map<*, *>) ?: emptyMap<Any, Any>(),
                ),
            )
        }
    }
}
