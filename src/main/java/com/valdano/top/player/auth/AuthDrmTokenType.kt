/*
 * Maps the DRM token type names used on the bridge to enum values; an unknown name looks up as
 * null.
 */
package com.valdano.top.player.auth

/**
 * The kind of token a DRM auth service issues.
 */
enum class AuthDrmTokenType(val value: String) {
    JWT("jwt"),
    GENERIC("generic");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): AuthDrmTokenType? = types[value]
    }
}
