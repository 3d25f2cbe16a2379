/*
 * fromMap returns a new player listening result for any map without reading it.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the player listening event, which carries no data.
 */
class PlayerListeningResult : BaseEventResult<PlayerEventType>() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromMap(data: Map<*, *>) = PlayerListeningResult()
    }
}
