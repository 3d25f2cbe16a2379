/*
 * A time range that converts to and from a bridge map: toMap runs both ends through guardInfinity
 * before they cross the bridge, and fromMap reads an unreadable end as 0.0.
 */
package com.valdano.top.player.utils

import com.valdano.top.player.bridge.guardInfinity
import com.valdano.top.player.bridge.unwrapDouble

/**
 * A time range in seconds; a live stream's end may be infinite.
 */
data class TimeRange(
    val start: Double,
    val end: Double
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "start" to guardInfinity(start),
        "end" to guardInfinity(end)
    )

    companion object {
        fun fromMap(data: Map<*, *>) = TimeRange(
            start = unwrapDouble(data["start"]) ?: 0.0,
            end = unwrapDouble(data["end"]) ?: 0.0
        )
    }
}
