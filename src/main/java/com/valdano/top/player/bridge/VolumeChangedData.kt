package com.valdano.top.player.bridge

/**
 * Typed representation of an event payload; toMap() converts it
 * into the key/value form sent over the bridge.
 */
data class VolumeChangedData(
    val volume: Number
) {
    /**
     * Volume keeps its Number type, so an Int or a Double passes through unchanged.
     */
    fun toMap(): Map<String, Any> {
        return mapOf("volume" to volume)
    }
}
