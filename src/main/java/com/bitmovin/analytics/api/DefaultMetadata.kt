package com.bitmovin.analytics.api

/**
 * Metadata that applies to all sources of a player.
 */
data class DefaultMetadata @JvmOverloads constructor(
    val cdnProvider: String? = null,
    val customUserId: String? = null,
    val customData: CustomData = CustomData(),
)
