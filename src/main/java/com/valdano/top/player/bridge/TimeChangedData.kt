/*
 * Carries a playback time update and flattens it, including both ranges, into a map for the
 * bridge.
 */
package com.valdano.top.player.bridge

import com.valdano.top.player.utils.TimeRange

data class TimeChangedData(
    val time: Double,
    val absoluteTime: Double,
    val duration: Double?,
    val seekableRange: TimeRange,
    val bufferedRange: TimeRange
) {
    /**
     * Numbers pass through guardInfinity; each range nests as its own map.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "absoluteTime" to guardInfinity(absoluteTime),
            "time" to guardInfinity(time),
            "duration" to guardInfinity(duration),
            "seekableRange" to seekableRange.toMap(),
            "bufferedRange" to bufferedRange.toMap()
        )
    }
}
