/*
 * Lists error categories with two-letter codes, one of which AuthError passes to
 * ErrorCodeConstructor.
 */
package com.valdano.top.auth.model

import java.io.Serializable

enum class Category(val value: String) : Serializable {
    UNKNOWN("UN"),
    INITIALIZATION("IT"),
    CONFIG("CF"),
    AUTHENTICATION("AN"),
    AUTHORIZATION("AZ"),
    METADATA("MD"),
    LOGOUT("LO");

    companion object {
        /**
         * Unknown or null codes map to UNKNOWN through the else branch, and so does "UN" itself.
         */
        fun getValue(value: String?): Category = when(value) {
            INITIALIZATION.value -> INITIALIZATION
            CONFIG.value -> CONFIG
            AUTHENTICATION.value -> AUTHENTICATION
            AUTHORIZATION.value -> AUTHORIZATION
            METADATA.value -> METADATA
            LOGOUT.value -> LOGOUT
            else -> UNKNOWN
        }
    }
}
