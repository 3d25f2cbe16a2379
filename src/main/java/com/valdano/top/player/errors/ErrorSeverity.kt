/*
 * Maps error severities to and from their lowercase wire strings; findByValue returns null for any
 * unknown string.
 */
package com.valdano.top.player.errors

enum class ErrorSeverity(val level: String) {
    Error("error"),
    Warn("warn"),
    Fatal("fatal");

    companion object {
        private val types = entries.associateBy { it.level }

        fun findByValue(value: String): ErrorSeverity? = types[value]
    }
}
