/*
 * Holds a thumbnail's time range, image region, text and uri, built from a Bitmovin player
 * thumbnail or from a map.
 */
package com.valdano.top.player.thumbnail

/**
 * Copies each field across, taking the uri in its string form.
 */
fun fromBitmovinThumbnail(thumbnail: com.bitmovin.player.api.media.thumbnail.Thumbnail): Thumbnail =
  Thumbnail(
  end = thumbnail.end,
  height=thumbnail.height,
  start=thumbnail.start,
  text=thumbnail.text,
  uri=thumbnail.uri.toString(),
  width=thumbnail.width,
  x=thumbnail.x,
  y=thumbnail.y
  )

/**
 * A preview image of the media from start to end (seconds): the x, y, width and height part of the
 * image at uri, or text.
 */
data class Thumbnail(
    val end: Double,
    val height: Int,
    val start: Double,
    val text: String?,
    val uri: String,
    val width: Int,
    val x: Int,
    val y: Int
) {
    // Uses the same keys fromMap reads, so a round trip gives an equal Thumbnail.
    fun toMap(): Map<String, Any?> = mapOf(
        "end" to end,
        "height" to height,
        "start" to start,
        "text" to text,
        "uri" to uri,
        "width" to width,
        "x" to x,
        "y" to y
    )

    companion object {
        // Missing or mistyped fields become zero, null text or an empty uri, with "url" tried when
        // "uri" is not a string; any Number is converted, so a height of 1.9 becomes 1.
        fun fromMap(data: Map<*, *>) = Thumbnail(
            end = (data["end"] as? Number)?.toDouble() ?: 0.0,
            height = (data["height"] as? Number)?.toInt() ?: 0,
            start = (data["start"] as? Number)?.toDouble() ?: 0.0,
            text = data["text"] as? String,
            uri = data["uri"] as? String ?: data["url"] as? String ?: "",
            width = (data["width"] as? Number)?.toInt() ?: 0,
            x = (data["x"] as? Number)?.toInt() ?: 0,
            y = (data["y"] as? Number)?.toInt() ?: 0
        )
    }
}
