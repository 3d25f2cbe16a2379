/*
 * Describes a media profile change and flattens it into a string-keyed map.
 */
package com.valdano.top.player.bridge

data class MediaProfileChangedData(
  val label: String,
  val frameRate: Number,
  val bitrate: Number,
  val width: Number,
  val height: Number,
  val id: String,
  val url: String,
  val mediaWidth: Number?,
  val mediaHeight: Number?,
) {
  /**
   * Only frameRate and bitrate pass through guardInfinity, and a null mediaWidth or mediaHeight
   * stays as a null entry.
   */
  fun toMap(): Map<String, Any?> = mapOf(
    "frameRate" to frameRate.guardInfinity(),
    "bitrate" to bitrate.guardInfinity(),
    "width" to width,
    "height" to height,
    "id" to id,
    "url" to url,
    "label" to label,
    "mediaWidth" to mediaWidth,
    "mediaHeight" to mediaHeight,
  )
}
