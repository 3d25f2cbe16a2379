/*
 * Lists the caption states with their string values; findByValue maps a string back to its state
 * and gives null for an unknown one.
 */
package com.valdano.top.player.captions

enum class CCState(val value: String) {
    PENDING("pending"),
    UNAVAILABLE("unavailable"),
    ENABLED("enabled"),
    DISABLED("disabled");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): CCState? = types[value]
    }
}
