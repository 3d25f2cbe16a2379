/*
 * Turns an HDMI plug event map into a result; a missing or non-boolean "plugged" entry reads as
 * unplugged (false).
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class HdmiConnectionStatusChangedResult(
    val plugged: Boolean
) : BaseEventResult<PlayerEventType>() {

    companion object {
        fun fromMap(data: Map<*, *>): HdmiConnectionStatusChangedResult {
            val plugged = data["plugged"] as? Boolean ?: false
            
            return HdmiConnectionStatusChangedResult(
                plugged = plugged
            )
        }
    }
}
