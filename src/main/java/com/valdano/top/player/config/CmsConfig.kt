/*
 * Holds the optional media JSON provider config and converts it to and from a map; toMap leaves
 * the key out when no provider is set.
 */
package com.valdano.top.player.config

/**
 * Where the player resolves content: the media JSON provider that playByMediaJson uses.
 */
data class CmsConfig(
    val mediaJSONProvider: MediaJSONProviderConfig? = null
) {
    fun toMap(): Map<String, Any> = buildMap {
        mediaJSONProvider?.let { put("mediaJSONProvider", it.toMap()) }
    }

    companion object {
        /**
         * A missing or non-map provider entry reaches MediaJSONProviderConfig.fromMap as null.
         */
        fun fromMap(data: Map<*, *>) = CmsConfig(
            mediaJSONProvider = MediaJSONProviderConfig.fromMap(data["mediaJSONProvider"] as? Map<*, *>)
        )
    }
}
