/*
 * Lists the error category codes as three-character strings. findByValue maps a code back to its
 * entry and gives null for an unlisted one. Unspecified's "___" can be looked up like any other
 * code.
 */
package com.valdano.top.player.errors

/**
 * The last part of an error code (see PlayerError.getCode).
 */
enum class CategoryCode(val code: String) {
    Unspecified("___"),
    NetworkRequestFailure("000"),
    BackendFailure("001"),
    NexusInitFailure("002"),
    TargetFailure("003"),
    MediaFailure("004"),
    AdFailure("005");

    companion object {
        private val types = entries.associateBy { it.code }

        fun findByValue(value: String): CategoryCode? = types[value]
    }
}
