/*
 * Holds the loaded-media state and flattens it into a string-keyed map, with each profile and both
 * time ranges turned into nested maps by their own toMap.
 */
package com.valdano.top.player.bridge

import com.valdano.top.player.common.MediaProfile
import com.valdano.top.player.utils.TimeRange

data class MediaLoadedData(
  val isLive: Boolean?,
  val isProtected: Boolean,
  val isDynamic: Boolean,
  val viewWidth: Number,
  val viewHeight: Number,
  val profiles: List<MediaProfile>,
  val currentProfileId: String,
  val duration: Number,
  val seekableRange: TimeRange,
  val bufferedRange: TimeRange,
) {
  /**
   * A null isLive stays as a null entry, and duration is passed through unchanged.
   */
  fun toMap(): Map<String, Any?> = mapOf(
    "isLive" to isLive,
    "isProtected" to isProtected,
    "isDynamic" to isDynamic,
    "viewWidth" to viewWidth,
    "viewHeight" to viewHeight,
    "profiles" to profiles.map { it.toMap() },
    "currentProfileId" to currentProfileId,
    "duration" to duration,
    "seekableRange" to seekableRange.toMap(),
    "bufferedRange" to bufferedRange.toMap(),
  )
}
