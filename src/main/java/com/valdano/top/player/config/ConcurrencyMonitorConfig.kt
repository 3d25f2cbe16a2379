/*
 * Holds optional enabled and interval settings. toMap writes only the settings that are set, so an
 * all-null config becomes an empty map.
 */
package com.valdano.top.player.config

/**
 * Checks that the viewer does not play on more devices at once than allowed, every interval seconds.
 */
data class ConcurrencyMonitorConfig(
    val enabled: Boolean? = null,
    val interval: Number? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        enabled?.let { map["enabled"] = it }
        interval?.let { map["interval"] = it }
        return map
    }

    companion object {
        /**
         * A null map gives a null config, while an empty map gives a config with both fields null.
         */
        fun fromMap(data: Map<*, *>?): ConcurrencyMonitorConfig? = data?.let {
            ConcurrencyMonitorConfig(enabled = it["enabled"] as? Boolean, interval = it["interval"] as? Number)
        }
    }
}
