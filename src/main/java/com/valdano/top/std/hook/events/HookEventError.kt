/*
 * An error with an optional message. toMap omits the message key when the message is null, and
 * fromMap turns a missing or non-string message into null, so a null message gives an empty map
 * and back again.
 */
package com.valdano.top.std.hook.events

import java.util.LinkedHashMap

data class HookEventError(override val message: String?) : HookError {
    enum class HookErrorEventKey(val value: String) {
        MESSAGE("message")
    }

    override fun toMap(): Map<String, Any> = LinkedHashMap<String, Any>().apply {
        message?.let { put(HookErrorEventKey.MESSAGE.value, it) }
    }

    companion object {
        fun fromMap(data: Map<*, *>): HookEventError {
            val message = data[HookErrorEventKey.MESSAGE.value] as? String
            return HookEventError(message)
        }
    }
}
