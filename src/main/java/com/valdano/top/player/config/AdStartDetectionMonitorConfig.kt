/*
 * Holds an optional enabled flag and timeout and converts them to and from a map under the literal
 * keys "enabled" and "timeout", omitting nulls.
 */
package com.valdano.top.player.config

data class AdStartDetectionMonitorConfig(
    val enabled: Boolean? = null,
    val timeout: Double? = null
) {
    fun toMap(): MutableMap<String, Any> {
        val data = mutableMapOf<String, Any>()
        enabled?.let { data["enabled"] = it }
        timeout?.let { data["timeout"] = it }
        return data
    }

    // Static method to create AdStartDetectionMonitorConfig from a map
    companion object {
        /**
         * A null map gives a null config, not one with all fields null. A timeout stored as an Int
         * such as 5 fails the Double cast and becomes null.
         */
        fun fromMap(data: Map<*, *>?): AdStartDetectionMonitorConfig? {
            if (data == null) return null
            val enabled = data["enabled"] as? Boolean
            val timeout = data["timeout"] as? Double
            return AdStartDetectionMonitorConfig(enabled, timeout)
        }
    }
}
