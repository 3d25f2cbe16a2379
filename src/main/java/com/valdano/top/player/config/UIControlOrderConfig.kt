/*
 * Holds five optional string lists, one per screen region, and converts them to and from a map
 * keyed by the enum's string values, so a map produced by toMap reads back through fromMap.
 */
package com.valdano.top.player.config

data class UIControlOrderConfig(
    val left: List<String>? = null,
    val right: List<String>? = null,
    val center: List<String>? = null,
    val topLeft: List<String>? = null,
    val topRight: List<String>? = null
) {
    enum class UIControlOrderConfigKey(val value: String) {
        LEFT("left"),
        RIGHT("right"),
        CENTER("center"),
        TOP_LEFT("topLeft"),
        TOP_RIGHT("topRight")
    }

    fun toMap(): Map<String, Any> {
        return LinkedHashMap<String, Any>().apply {
            // Each list is copied into a new ArrayList, so the map and this config do not share a
            // list instance; null regions are omitted.
            left?.let { put(UIControlOrderConfigKey.LEFT.value, ArrayList<String>(it)) }
            right?.let { put(UIControlOrderConfigKey.RIGHT.value, ArrayList<String>(it)) }
            center?.let { put(UIControlOrderConfigKey.CENTER.value, ArrayList<String>(it)) }
            topLeft?.let { put(UIControlOrderConfigKey.TOP_LEFT.value, ArrayList<String>(it)) }
            topRight?.let { put(UIControlOrderConfigKey.TOP_RIGHT.value, ArrayList<String>(it)) }
        }
    }

    companion object {
        fun fromMap(data: Map<*, *>): UIControlOrderConfig {
            // Only the List type is checked at runtime, since element types are erased; a missing
            // or non-List value becomes null.
            return UIControlOrderConfig(
                left = data[UIControlOrderConfigKey.LEFT.value] as? List<String>,
                right = data[UIControlOrderConfigKey.RIGHT.value] as? List<String>,
                center = data[UIControlOrderConfigKey.CENTER.value] as? List<String>,
                topLeft = data[UIControlOrderConfigKey.TOP_LEFT.value] as? List<String>,
                topRight = data[UIControlOrderConfigKey.TOP_RIGHT.value] as? List<String>
            )
        }
    }
}
