/*
 * Carries a seek's start and target content times as a map, both passed through guardInfinity.
 */
package com.valdano.top.player.bridge

data class MediaSeekingStartedData(
  val fromContentTime: Double?,
  val toContentTime: Double,
) {
  fun toMap(): Map<String, Any?> = mapOf(
    "fromContentTime" to fromContentTime.guardInfinity(),
    "toContentTime" to toContentTime.guardInfinity(),
  )
}
