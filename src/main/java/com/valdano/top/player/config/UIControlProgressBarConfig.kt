/*
 * Holds an optional marker color and thumbnail flag and converts them to and from a map keyed by
 * the enum's string values.
 */
package com.valdano.top.player.config

data class UIControlProgressBarConfig(
    val markerColor: String? = null,
    val displayThumbnail: Boolean? = null
) {
    enum class UIControlProgressBarConfigKey(val value: String) {
        MARKER_COLOR("markerColor"),
        DISPLAY_THUMBNAIL("displayThumbnail")
    }

    fun toMap(): Map<String, Any> {
        return LinkedHashMap<String, Any>().apply {
            markerColor?.let { put(UIControlProgressBarConfigKey.MARKER_COLOR.value, it) }
            // Only null is skipped, so displayThumbnail = false is still written to the map.
            displayThumbnail?.let { put(UIControlProgressBarConfigKey.DISPLAY_THUMBNAIL.value, it) }
        }
    }

    companion object {
        fun fromMap(data: Map<*, *>): UIControlProgressBarConfig {
            // A value of the wrong type, such as the string "true", becomes null.
            return UIControlProgressBarConfig(
                markerColor = data[UIControlProgressBarConfigKey.MARKER_COLOR.value] as? String,
                displayThumbnail = data[UIControlProgressBarConfigKey.DISPLAY_THUMBNAIL.value] as? Boolean
            )
        }
    }
}
