package com.valdano.top.player.events

/**
 * Listener interface for PlayerViewModeChanged events
 */
interface PlayerViewModeChangedListener : PlayerListener {
  /**
   * Receives the parsed ViewModeChangedResult for each view mode change.
   */
  fun onViewModeChanged(result: ViewModeChangedResult)
}
