/*
 * Wraps one timeline Marker parsed from the nested marker entry of an event map.
 */
package com.valdano.top.player.events

import com.valdano.top.player.timeline.markers.Marker
import com.valdano.top.std.events.BaseEventResult

/**
 * Result class for Timeline Marker events
 */
data class TimelineMarkerResult(
  val marker: Marker
) : BaseEventResult<PlayerEventType>() {

  companion object {
    fun fromMap(data: Map<*, *>): TimelineMarkerResult {
      // A missing or non-map marker entry becomes an empty map, so Marker.fromMap always receives
      // a map.
      val markerMap = data["marker"] as? Map<String, Any?> ?: emptyMap()
      return TimelineMarkerResult(
        marker = Marker.fromMap(markerMap)
      )
    }
  }
}
