/*
 * Lists severities by string value and is java.io.Serializable; getValue never returns null,
 * mapping null or any unknown string to ERROR.
 */
package com.valdano.top.auth.model

import java.io.Serializable

enum class Severity(val value: String) : Serializable {
    ERROR("error"),
    WARN("warn"),
    FATAL("fatal");

    companion object {
        fun getValue(value: String?): Severity {
            return when (value) {
                ERROR.value -> ERROR
                WARN.value -> WARN
                FATAL.value -> FATAL
                else -> ERROR
            }
        }
    }
}
