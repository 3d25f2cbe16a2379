/*
 * Names the four hook message kinds with their string values; findByValue returns null for any
 * string that matches none exactly, including one in a different case.
 */
package com.valdano.top.std.hook

/**
 * Register and Unregister announce a handler; Invoke asks a handler to run, and Result carries its answer.
 */
enum class HookEventType(val value: String) {
    Register("register"),
    Unregister("unregister"),
    Invoke("invoke"),
    Result("result");

    companion object {
        fun findByValue(value: String): HookEventType? = entries.firstOrNull { it.value == value }
    }
}
