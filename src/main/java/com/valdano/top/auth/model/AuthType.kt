/*
 * Maps the strings clientful and clientless to auth types; any other string, or null, gives null.
 */
package com.valdano.top.auth.model

enum class AuthType(val value: String) {
    CLIENTFUL("clientful"),
    CLIENTLESS("clientless");

    companion object {
        fun getValue(value: String?): AuthType? = when(value) {
            CLIENTFUL.value -> CLIENTFUL
            CLIENTLESS.value -> CLIENTLESS
            else -> null
        }
    }
}
