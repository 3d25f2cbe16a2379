/*
 * Describes one media profile's id, label, url and numeric rate and size values, and converts it
 * to and from a map with the same keys.
 */
package com.valdano.top.player.common

/**
 * One quality profile (rendition) of the media.
 */
data class MediaProfile(
    val id: String,
    val label: String,
    val url: String,
    val bitrate: Number,
    val frameRate: Number,
    val width: Number,
    val height: Number
) {
    /**
     * Numbers keep their own type: an Int width stays an Int and a Double bitrate stays a Double.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "id" to id,
        "label" to label,
        "url" to url,
        "bitrate" to bitrate,
        "frameRate" to frameRate,
        "width" to width,
        "height" to height
    )

    /**
     * Because of these fallbacks, a width or bitrate of 0 can mean either a missing value or a
     * real zero.
     */
    companion object {
        /**
         * Missing or wrongly typed values become empty strings and zeros.
         */
        fun fromMap(data: Map<*, *>) = MediaProfile(
            id = data["id"] as? String ?: "",
            label = data["label"] as? String ?: "",
            url = data["url"] as? String ?: "",
            bitrate = data["bitrate"] as? Number ?: 0,
            frameRate = data["frameRate"] as? Number ?: 0,
            width = data["width"] as? Number ?: 0,
            height = data["height"] as? Number ?: 0
        )
    }
}
