/*
 * Packs a seek's requested time and reached time into a map, passing each through guardInfinity.
 */
package com.valdano.top.player.bridge

data class MediaSeekingData(
  val requestedTime: Double,
  val time: Double?
) {
  fun toMap(): Map<String, Any?> = mapOf(
    "requestedTime" to requestedTime.guardInfinity(),
    "time" to time.guardInfinity()
  )
}
