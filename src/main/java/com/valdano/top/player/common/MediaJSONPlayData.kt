/*
 * Holds a media id and an optional provider config, and converts them to a map.
 */
package com.valdano.top.player.common

import com.valdano.top.player.config.MediaJSONProviderConfig

/**
 * Plays a media by its id through the media JSON provider, which resolves it to a content entry.
 */
data class MediaJSONPlayData(
    val mediaId: String,
    val provider: MediaJSONProviderConfig? = null
) {
    /**
     * The provider key is written only when a provider is set, so the map has either one key or
     * two.
     */
    fun toMap(): Map<String, Any?> = mutableMapOf<String, Any?>("mediaId" to mediaId).apply {
        provider?.let { put("provider", it.toMap()) }
    }
}
