package com.bitmovin.player.api.live

/**
 * A time server the player may synchronize live timing with.
 */
data class SynchronizationConfigEntry(val source: String, val method: String)
