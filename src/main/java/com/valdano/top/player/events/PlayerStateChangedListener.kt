package com.valdano.top.player.events

/**
 * Listener interface for PlayerStateChanged events
 */
interface PlayerStateChangedListener : PlayerListener {
  /**
   * Called when the player state has changed.
   * 
   * @param result The event data containing the previous and current state
   */
  fun onPlayerStateChanged(result: PlayerStateChangedResult)
}
