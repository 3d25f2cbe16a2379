/*
 * Enumerates granted and denied SSO statuses; getValue returns null for null or any other string.
 */
package com.valdano.top.auth.model

enum class SSOStatus(val value: String) {
    GRANTED("granted"),
    DENIED("denied");

    companion object {
        fun getValue(value: String?): SSOStatus? {
            return when (value) {
                GRANTED.value -> GRANTED
                DENIED.value -> DENIED
                else -> null
            }
        }
    }
}
