/*
 * Wraps a mute state change as a one-key map, keyed "muted".
 */
package com.valdano.top.player.bridge

data class MuteChangedData(
    val muted: Boolean
) {
    fun toMap(): Map<String, Any?> {
        return mapOf("muted" to muted)
    }
}
