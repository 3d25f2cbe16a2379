/*
 * Callback interface taking the TimelineMarkerResult parsed for marker finishing events.
 */
package com.valdano.top.player.events

interface PlayerTimelineMarkerFinishingListener : PlayerListener {
  fun onTimelineMarkerFinishing(result: TimelineMarkerResult)
}
