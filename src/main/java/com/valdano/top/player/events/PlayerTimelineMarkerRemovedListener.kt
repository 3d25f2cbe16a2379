/*
 * Callback interface taking the TimelineMarkerResult parsed for marker removal events.
 */
package com.valdano.top.player.events

interface PlayerTimelineMarkerRemovedListener : PlayerListener {
  fun onTimelineMarkerRemoved(result: TimelineMarkerResult)
}
