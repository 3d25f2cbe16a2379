/*
 * Names the two authentication states and the strings they are written as.
 */
package com.valdano.top.auth.model

import java.io.Serializable

enum class AuthenticatedState(val value:String) : Serializable {
    AUTHENTICATED("authenticated"),
    UNAUTHENTICATED("unauthenticated");

    companion object {
        /**
         * Null or unknown strings become UNAUTHENTICATED, so the result is never null.
         */
        fun getValue(value: String?): AuthenticatedState {
            return when (value) {
                AUTHENTICATED.value -> AUTHENTICATED
                UNAUTHENTICATED.value -> UNAUTHENTICATED
                else -> UNAUTHENTICATED
            }
        }
    }

}
