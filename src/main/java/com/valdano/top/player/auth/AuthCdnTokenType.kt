/*
 * Maps the CDN token type names used on the bridge to enum values; an unknown name looks up as
 * null.
 */
package com.valdano.top.player.auth

/**
 * The kind of token a CDN auth service issues.
 */
enum class AuthCdnTokenType(val value: String) {
    AKAMAI("akamai"),
    GENERIC("generic");

    companion object {
        private val types = entries.associateBy { it.value }

        fun findByValue(value: String): AuthCdnTokenType? = types[value]
    }
}
