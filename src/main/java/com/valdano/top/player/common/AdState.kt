/*
 * Lists the ad break states with their wire names. findByValue turns a wire name back into an
 * entry and gives null for anything not listed, such as "Paused" with a capital letter.
 */
package com.valdano.top.player.common

/**
 * The state of an ad break; the values are the wire names.
 */
enum class AdState(val value: String) {
    PENDING("pending"),
    LOADED("loaded"),
    STARTING("starting"),
    STARTED("started"),
    PAUSED("paused"),
    STOPPED("stopped"),
    FINISHED("finished"),
    ERROR("error");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): AdState? = types[value]
    }
}
