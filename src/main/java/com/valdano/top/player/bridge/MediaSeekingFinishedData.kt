/*
 * Carries the content time a seek landed on, mapped through guardInfinity.
 */
package com.valdano.top.player.bridge

data class MediaSeekingFinishedData(
  val seekResultContentTime: Double,
) {
  fun toMap(): Map<String, Any?> = mapOf(
    "seekResultContentTime" to seekResultContentTime.guardInfinity(),
  )
}
