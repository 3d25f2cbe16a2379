/*
 * Ad failure event result pairing an ad break identifier with a PlayerError, read from an untyped
 * map.
 */
package com.valdano.top.player.events

import com.valdano.top.player.errors.PlayerError
import com.valdano.top.std.events.BaseEventResult

data class AdErrorResult(
    val adBreakId: String?,
    val error: PlayerError?
) : BaseEventResult<PlayerEventType>() {
    override fun toString(): String = "AdErrorResult(adBreakId=$adBreakId, error=$error)"

    companion object {
        /**
         * A missing adBreakId stays null, but error is always set: an absent error map yields
         * PlayerError defaults, such as Fatal severity.
         */
        fun fromMap(data: Map<*, *>): AdErrorResult {
            return AdErrorResult(
                adBreakId = data["adBreakId"] as? String,
                error = PlayerError.fromMap(data["error"] as? Map<*, *>)
            )
        }
    }
}
