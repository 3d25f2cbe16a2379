/*
 * Carries a timed-metadata event payload and converts it into a string-keyed map for the bridge.
 */
package com.valdano.top.player.bridge

import com.valdano.top.player.videoEngine.VideoEngineMetadataSourceType
import com.valdano.top.player.videoEngine.VideoEngineMetadataType

data class MediaTimedMetadataData(
    val timeReceived: Double?,
    val start: Double?,
    val end: Double?,
    val source: VideoEngineMetadataSourceType?,
    val metadataType: VideoEngineMetadataType?,
    val metadata: Map<String, Any>?
) {
    /**
     * Times pass through guardInfinity; a null source or metadataType gives a null value, not a
     * missing key, so all six keys appear.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "timeReceived" to guardInfinity(timeReceived),
            "start" to guardInfinity(start),
            "end" to guardInfinity(end),
            "source" to source?.value,
            "metadataType" to metadataType?.value,
            "metadata" to metadata
        )
    }
}
