/*
 * Holds the previous and current PlayerState of a state change, either of which may be null.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.PlayerState
import com.valdano.top.std.events.BaseEventResult

/**
 * Result class for PlayerStateChanged events
 */
data class PlayerStateChangedResult(
  val previousState: PlayerState?, 
  val currentState: PlayerState?
) : BaseEventResult<PlayerEventType>() {

  companion object {
    /**
     * A missing key or a non-String value yields null without calling findByValue.
     */
    fun fromMap(map: Map<*, *>): PlayerStateChangedResult {
      return PlayerStateChangedResult(
        (map["previousState"] as? String)?.let { PlayerState.findByValue(it) },
        (map["currentState"] as? String)?.let { PlayerState.findByValue(it) }
      )
    }
  }
}
