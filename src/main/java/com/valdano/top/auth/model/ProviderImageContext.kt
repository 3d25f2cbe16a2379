/*
 * Enumerates image contexts by string value; getValue matches the exact lowercase string and
 * returns null for anything else, including null.
 */
package com.valdano.top.auth.model

enum class ProviderImageContext(val value: String) {
    COBRANDING("cobranding"),
    PRIMARY("primary");

    companion object {
        fun getValue(value: String?): ProviderImageContext? {
            return when (value) {
                COBRANDING.value -> COBRANDING
                PRIMARY.value -> PRIMARY
                else -> null
            }
        }
    }
}
