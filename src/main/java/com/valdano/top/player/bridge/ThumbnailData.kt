/*
 * Describes one thumbnail's time span, size, offset, url and text and flattens them into a map.
 */
package com.valdano.top.player.bridge

data class ThumbnailData(
    val start: Double,
    val end: Double,
    val width: Int,
    val height: Int,
    val x: Int,
    val y: Int,
    val url: String,
    val text: String
) {
    /**
     * Unlike the time payloads, start and end skip guardInfinity.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "start" to start,
            "end" to end,
            "width" to width,
            "height" to height,
            "x" to x,
            "y" to y,
            "url" to url,
            "text" to text
        )
    }
}
