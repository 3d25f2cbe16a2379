/*
 * Ad event result naming only the ad break; fromMap turns a missing or non-string adBreakId into
 * an empty string.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class AdResult(
    val adBreakId: String
) : BaseEventResult<PlayerEventType>() {
    override fun toString(): String = "AdResult(adBreakId=$adBreakId)"

    companion object {
        fun fromMap(data: Map<*, *>): AdResult {
            return AdResult(
                adBreakId = data["adBreakId"] as? String ?: ""
            )
        }
    }
}
