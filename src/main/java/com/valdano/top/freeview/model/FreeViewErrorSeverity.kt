/*
 * Pairs each error severity with a lowercase string and resolves strings back to severities.
 */
package com.valdano.top.freeview.model

enum class FreeViewErrorSeverity(val value: String) {
    Error("error"),
    Warn("warn"),
    Fatal("fatal");

    companion object {
        /**
         * Unmatched or null input gives null; FreeViewError's deserialized then falls back to
         * Error.
         */
        fun getValue(value: String?): FreeViewErrorSeverity? {
            return when (value) {
                Error.value -> Error
                Warn.value -> Warn
                Fatal.value -> Fatal
                else -> null
            }
        }
    }
}
