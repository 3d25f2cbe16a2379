/*
 * Callback interface taking the TimelineMarkerResult parsed for marker activation events.
 */
package com.valdano.top.player.events

interface PlayerTimelineMarkerActivatedListener : PlayerListener {
  fun onTimelineMarkerActivated(result: TimelineMarkerResult)
}
