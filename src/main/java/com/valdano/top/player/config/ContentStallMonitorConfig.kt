/*
 * Holds optional enabled and timeout settings. toMap writes only the settings that are set, so an
 * all-null config becomes an empty map.
 */
package com.valdano.top.player.config

/**
 * Reports content that stalls for longer than timeout seconds.
 */
data class ContentStallMonitorConfig(
    val enabled: Boolean? = null,
    val timeout: Number? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        enabled?.let { map["enabled"] = it }
        timeout?.let { map["timeout"] = it }
        return map
    }

    companion object {
        /**
         * A null map gives a null config; a wrongly typed field, such as a timeout given as a
         * string, becomes null.
         */
        fun fromMap(data: Map<*, *>?): ContentStallMonitorConfig? = data?.let {
            ContentStallMonitorConfig(enabled = it["enabled"] as? Boolean, timeout = it["timeout"] as? Number)
        }
    }
}
