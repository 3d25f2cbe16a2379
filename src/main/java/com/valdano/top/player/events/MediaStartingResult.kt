/*
 * Reports the URL and configuration of media about to start, decoded from an untyped map.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

data class MediaStartingResult(
    val url: String,
    val config: Map<String, Any>
) : BaseEventResult<PlayerEventType>() {
    companion object {
        /**
         * Erasure means the cast checks only that config is a Map, not its key or value types, and
         * absent entries give an empty URL or map.
         */
        fun fromMap(data: Map<*, *>): MediaStartingResult = MediaStartingResult(
            url = data["url"] as? String ?: "",
            config = data["config"] as? Map<String, Any> ?: emptyMap<String, Any>()
        )
    }
}
