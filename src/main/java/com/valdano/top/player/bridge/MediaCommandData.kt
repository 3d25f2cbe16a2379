/*
 * Pairs a MediaCommand with arguments and flattens both into a map keyed "command" and "args".
 */
package com.valdano.top.player.bridge

data class MediaCommandData(
    val command: MediaCommand,
    val args: List<Any>
) {
    fun toMap(): Map<String, Any> {
        return mapOf(
            "command" to command.value,
            "args" to args
        )
    }
}
