/*
 * Holds one optional flag. fromMap gives null for a null map, and toMap leaves the flag out when
 * it is unset, giving an empty map.
 */
package com.valdano.top.player.config

/**
 * TV Everywhere: whether playback needs the viewer's TV provider sign-in.
 */
data class TVEConfig(
    val enabled: Boolean? = null
) {
    fun toMap(): Map<String, Any> = buildMap {
        enabled?.let { put("enabled", it) }
    }

    companion object {
        fun fromMap(data: Map<*, *>?): TVEConfig? = data?.let { TVEConfig(enabled = it["enabled"] as? Boolean) }
    }
}
