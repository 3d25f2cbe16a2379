/*
 * Callback interface taking the TimelineMarkerResult parsed for marker approaching events.
 */
package com.valdano.top.player.events

interface PlayerTimelineMarkerApproachingListener : PlayerListener {
  fun onTimelineMarkerApproaching(result: TimelineMarkerResult)
}
