/*
 * Pairs each token type with a lowercase string; getValue maps a string back, returning null for
 * null or unmatched input.
 */
package com.valdano.top.freeview.model

enum class FreeViewTokenType(val value: String) {
    WallClock("wallclock"),
    Stopwatch("stopwatch");

    companion object {
        fun getValue(value: String?): FreeViewTokenType? {
            return when (value) {
                WallClock.value -> WallClock
                Stopwatch.value -> Stopwatch
                else -> null
            }
        }
    }
}
