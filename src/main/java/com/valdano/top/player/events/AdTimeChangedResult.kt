/*
 * Ad progress event result holding break and creative identifiers with playback time and duration,
 * read from an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class AdTimeChangedResult(
    val adBreakId: String,
    val adCreativeId: String,
    val time: Number,
    val duration: Number
) : BaseEventResult<PlayerEventType>() {
    override fun toString(): String =
        "AdTimeChangedResult(adBreakId=$adBreakId, adCreativeId=$adCreativeId, time=$time, duration=$duration)"

    companion object {
        /**
         * Missing identifiers become empty strings and missing numbers 0.0; any present Number
         * keeps its own subtype, Int or Double alike.
         */
        fun fromMap(data: Map<*, *>): AdTimeChangedResult {
            return AdTimeChangedResult(
                adBreakId = data["adBreakId"] as? String ?: "",
                adCreativeId = data["adCreativeId"] as? String ?: "",
                time = data["time"] as? Number ?: 0.0,
                duration = data["duration"] as? Number ?: 0.0
            )
        }
    }
}
