/*
 * Converts Widevine DRM settings to and from a map, where a null input map gives a null config.
 */
package com.valdano.top.player.config

data class WidevineDRMConfig(
    val licenseServer: String?,
    val headers: Map<String, String>?
) {
    fun toMap(): Map<String, Any?>? {
        // Without a license server no map is produced at all, even if headers are set.
        if (licenseServer == null) return null
        return mapOf(
            "licenseServer" to licenseServer,
            "headers" to headers
        )
    }

    companion object {
        fun fromMap(data: Map<*, *>?): WidevineDRMConfig? {
            data ?: return null
            return WidevineDRMConfig(
                licenseServer = data["licenseServer"] as? String,
                headers = data["headers"] as? MutableMap<String, String>
            )
        }
    }
}
