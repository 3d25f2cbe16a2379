/*
 * Callback interface taking the TimelineMarkerResult parsed for marker deactivation events.
 */
package com.valdano.top.player.events

interface PlayerTimelineMarkerDeactivatedListener : PlayerListener {
  fun onTimelineMarkerDeactivated(result: TimelineMarkerResult)
}
