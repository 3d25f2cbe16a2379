/*
 * Lists the player's own states with their wire names. findByValue returns the entry for an exact
 * name or null, so unknown names need a fallback chosen by the caller.
 */
package com.valdano.top.player.common

/**
 * The player block's own state; the values are the wire names.
 */
enum class PlayerState(val value: String) {
    PENDING("pending"),
    INITIALIZING("initializing"),
    INITIALIZED("initialized"),
    LISTENING("listening"),
    READY("ready"),
    ERROR("error"),
    DESTROYING("destroying"),
    DESTROYED("destroyed");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): PlayerState? = types[value]
    }
}
