/*
 * Holds two optional color strings and converts them to and from a map keyed by the enum's string
 * values, so both directions use the same names.
 */
package com.valdano.top.player.config

data class UIControlLiveConfig(
    val liveColor: String? = null,
    val nonLiveColor: String? = null
) {
    enum class UIControlLiveConfigKey(val value: String) {
        LIVE_COLOR("liveColor"),
        NON_LIVE_COLOR("nonLiveColor")
    }

    fun toMap(): Map<String, Any> {
        return LinkedHashMap<String, Any>().apply {
            // Null fields are skipped, so an all-null config yields an empty map.
            liveColor?.let { put(UIControlLiveConfigKey.LIVE_COLOR.value, it) }
            nonLiveColor?.let { put(UIControlLiveConfigKey.NON_LIVE_COLOR.value, it) }
        }
    }

    companion object {
        fun fromMap(data: Map<*, *>): UIControlLiveConfig {
            // Missing keys and non-String values both become null.
            return UIControlLiveConfig(
                liveColor = data[UIControlLiveConfigKey.LIVE_COLOR.value] as? String,
                nonLiveColor = data[UIControlLiveConfigKey.NON_LIVE_COLOR.value] as? String
            )
        }
    }
}
