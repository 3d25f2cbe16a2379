/*
 * Builds a view-mode change event from an untyped map, keeping the current mode string and the
 * optional previous one.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class ViewModeChangedResult(
    val currentValue: String,
    val previousValue: String?
) : BaseEventResult<PlayerEventType>() {
    companion object {
        fun fromMap(data: Map<*, *>): ViewModeChangedResult {
            // A missing or non-string currentValue becomes an empty string, while a missing
            // previousValue stays null.
            val currentValue = data["currentValue"] as? String ?: ""
            val previousValue = data["previousValue"] as? String
            return ViewModeChangedResult(currentValue, previousValue)
        }
    }
}
