/*
 * Pairs each handler timing with its string value; findByValue gives null for an unmatched string.
 */
package com.valdano.top.std.hook

/**
 * Whether a handler answers before it returns (Sync) or later (Async).
 */
enum class HookHandlerType(val value: String) {
    Sync("sync"),
    Async("async");

    companion object {
        fun findByValue(value: String): HookHandlerType? = entries.firstOrNull { it.value == value }
    }
}
