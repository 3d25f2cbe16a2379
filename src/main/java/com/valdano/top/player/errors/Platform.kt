/*
 * Platforms keyed by two-digit codes; findByValue matches the exact text, so "3" without its
 * leading zero gives null.
 */
package com.valdano.top.player.errors

/**
 * The platform part of an error code (see PlayerError.getCode).
 */
enum class Platform(val platform: String) {
    Unknown("00"),
    Web("01"),
    IOS("02"),
    Android("03"),
    ReactNative("04");

    companion object {
        private val types = entries.associateBy { it.platform }

        fun findByValue(value: String): Platform? = types[value]
    }
}
