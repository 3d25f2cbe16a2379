package com.bitmovin.player.api.advertising

/**
 * One ad manifest or media file of an [AdItem], with the loader that handles it. Timeouts are in seconds.
 */
data class AdSource @JvmOverloads constructor(
    val type: AdSourceType,
    val tag: String,
    val vastLoadTimeout: Double = 8.0,
    val videoLoadTimeout: Double = 8.0,
)
