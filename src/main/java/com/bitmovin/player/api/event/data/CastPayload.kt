package com.bitmovin.player.api.event.data

/**
 * Position and device of a cast session that waits for its device.
 */
data class CastPayload(val currentTime: Double, val deviceName: String?, val type: String)
