/*
 * Maps color strings to enum constants; getValue returns null for null or any string other than
 * the three exact lowercase values.
 */
package com.valdano.top.auth.model

enum class ProviderImageColor(val value: String) {
    BLACK("black"),
    GRAY("gray"),
    WHITE("white");

    companion object {
        fun getValue(value: String?): ProviderImageColor? {
            return when (value) {
                BLACK.value -> BLACK
                GRAY.value -> GRAY
                WHITE.value -> WHITE
                else -> null
            }
        }
    }
}
