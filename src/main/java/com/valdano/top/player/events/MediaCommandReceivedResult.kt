/*
 * Builds a result for a received media command from a map: the command name is resolved to
 * MediaCommand and its arguments are kept as a list.
 */
package com.valdano.top.player.events

import com.valdano.top.player.bridge.MediaCommand
import com.valdano.top.std.events.BaseEventResult

data class MediaCommandReceivedResult(
    val command: MediaCommand?,
    val args: List<Any> = emptyList()
) : BaseEventResult<PlayerEventType>() {

    companion object {
        fun fromMap(map: Map<*, *>): MediaCommandReceivedResult {
            // command is null when the entry is absent, not a String, or not resolved by
            // findByValue.
            val command = (map["command"] as? String)
                ?.let { MediaCommand.findByValue(it) }
            // Any non-list "args" value yields an empty list; the list's elements are not checked.
            @Suppress("UNCHECKED_CAST")
            val args = map["args"] as? List<Any> ?: emptyList()
            
            return MediaCommandReceivedResult(
                command = command,
                args = args
            )
        }
    }
}
