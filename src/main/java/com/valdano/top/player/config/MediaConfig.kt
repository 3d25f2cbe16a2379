/*
 * Holds the bitrate limits, offset and start bitrate, and converts them to and from a map. Values
 * going out pass through guardInfinity, and values coming in pass through unwrapDouble.
 */
package com.valdano.top.player.config

import com.valdano.top.player.bridge.guardInfinity
import com.valdano.top.player.bridge.unwrapDouble

data class MediaConfig(
  val minBitrate: Number? = -1,
  val maxBitrate: Number? = Double.POSITIVE_INFINITY,
  val offset: Number? = null,
  val startBitrate: Number? = null
) {
  /**
   * minBitrate and maxBitrate are always written, even when null, because the map allows null
   * values.
   */
  fun toMap() = mutableMapOf<String, Any?>(
    "minBitrate" to guardInfinity(minBitrate),
    "maxBitrate" to guardInfinity(maxBitrate),
  ).apply {
    offset?.let {
      // Only Double offsets go through guardInfinity. Other Number types are stored unchanged.
      put("offset", if (offset is Double) { guardInfinity(offset) } else { offset })
    }
    startBitrate?.let {
      put("startBitrate", if (startBitrate is Double) { guardInfinity(startBitrate) } else { startBitrate })
    }
  }

  companion object {
    /**
     * Each argument is passed explicitly, so the -1 and infinity defaults don't apply here. Each
     * field takes whatever unwrapDouble returns.
     */
    fun fromMap(data: Map<*, *>): MediaConfig = MediaConfig(
      minBitrate = unwrapDouble(data["minBitrate"]),
      maxBitrate = unwrapDouble(data["maxBitrate"]),
      offset = unwrapDouble(data["offset"]),
      startBitrate = unwrapDouble(data["startBitrate"])
    )
  }
}
