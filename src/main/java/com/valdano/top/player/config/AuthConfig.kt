/*
 * Combines an optional CDN auth config and DRM service with an enabled flag, and converts them to
 * and from a string-keyed map. toMap leaves out null fields, and fromMap rebuilds the nested
 * parts.
 */
package com.valdano.top.player.config

import java.util.ArrayList

data class AuthConfig(val cdn: AuthCDNConfig? = null, val drm: AuthDRMService? = null) {
    var enabled: Boolean? = null

    /**
     * disable authentication system
     */
    constructor(disabled: Boolean) : this() {
        enabled = !disabled
    }

    enum class AuthKey(val value: String) {
        ENABLED("enabled"),
        CDN("cdn"),
        DRM("drm")
    }

    fun toMap(): Map<String, Any?> {
        return buildMap {
            enabled?.let { put(AuthKey.ENABLED.value, it) }
            cdn?.let { put(AuthKey.CDN.value, it.toMap()) }
            drm?.let { put(AuthKey.DRM.value, it.toMap()) }
        }
    }

    companion object {
        fun fromMap(data: Map<*, *>): AuthConfig {
            val enable = data[AuthKey.ENABLED.value] as? Boolean
            val cdnData = data[AuthKey.CDN.value] as? Map<*, *>
            val drmData = data[AuthKey.DRM.value] as? Map<*, *>
            // Services are taken from the cdn map's services list one at a time, each decoded by
            // AuthService.fromMap; without that key the array stays empty.
            var services = arrayOf<AuthService>()
            if(cdnData != null && cdnData.containsKey("services")) {
                val servicesData = cdnData["services"] as ArrayList<Map<*, *>>
                servicesData.forEach { service ->
                    services += AuthService.fromMap(service)
                }
            }
            // cdn is always set here, holding an empty service array when the map had no cdn
            // entry, and its enabled flag stays unset.
            return AuthConfig(cdn = AuthCDNConfig(services), drm = AuthDRMService.fromMap(drmData)).apply {
                enabled = enable
            }
        }
    }
}
