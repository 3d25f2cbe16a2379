package com.valdano.top.player.events

/**
 * Listener interface for PlayerTimelineMarkerAdded events
 */
interface PlayerTimelineMarkerAddedListener : PlayerListener {
  /**
   * Added marker events deliver the same TimelineMarkerResult as the other five marker events.
   */
  fun onTimelineMarkerAdded(result: TimelineMarkerResult)
}
