/*
 * Maps the bridge names of the access token types to enum values. findByValue needs an exact,
 * case-sensitive match and gives null otherwise.
 */
package com.valdano.top.player.auth

/**
 * The type of the access token that the app hands to the player.
 */
enum class AuthTokenType(val value: String) {
    ADOBE_PASS("adobePass"),
    JWT("jwt"),
    OAUTH("oauth");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): AuthTokenType? = types[value]
    }
}
