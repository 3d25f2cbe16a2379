/*
 * Carries the ad break and ad creative identifiers of a player event, parsed from an untyped map
 * by fromMap.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class AdCreativeResult(
    val adBreakId: String,
    val adCreativeId: String
) : BaseEventResult<PlayerEventType>() {
    override fun toString(): String =
        "AdCreativeResult(adBreakId=$adBreakId, adCreativeId=$adCreativeId)"

    companion object {
        /**
         * A missing or non-string value becomes an empty string rather than an error.
         */
        fun fromMap(data: Map<*, *>): AdCreativeResult {
            return AdCreativeResult(
                adBreakId = data["adBreakId"] as? String ?: "",
                adCreativeId = data["adCreativeId"] as? String ?: ""
            )
        }
    }
}
