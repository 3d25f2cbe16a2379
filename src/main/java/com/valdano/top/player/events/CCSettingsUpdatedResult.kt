/*
 * Wraps updated caption settings in an event result, parsed from the nested "settings" map of an
 * untyped event map.
 */
package com.valdano.top.player.events

import com.valdano.top.player.captions.CCSettings
import com.valdano.top.std.events.BaseEventResult

data class CCSettingsUpdatedResult(
    val settings: CCSettings
) : BaseEventResult<PlayerEventType>() {

    companion object {
        fun fromMap(map: Map<*, *>): CCSettingsUpdatedResult {
            val settingsMap = map["settings"] as? Map<*, *>
            // An absent or non-map "settings" entry is handed to CCSettings.fromMap as an empty
            // map.
            return CCSettingsUpdatedResult(
                settings = CCSettings.fromMap(settingsMap ?: emptyMap<String, Any>())
            )
        }
    }
}
