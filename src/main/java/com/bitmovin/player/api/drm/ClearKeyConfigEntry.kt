package com.bitmovin.player.api.drm

/**
 * One ClearKey key (hex or base64) and its optional key id.
 */
data class ClearKeyConfigEntry @JvmOverloads constructor(val key: String, val kid: String? = null)
