/*
 * Listens on the log events channel and checks each message's payload field by field. It then
 * hands the callback either a built SharedLogMessage or a failure Result.
 */
package com.valdano.top.freeview.bridge

import com.valdano.nexus.BlockBridge
import com.valdano.top.std.logger.SharedLogMessage

/**
 * Observe [SharedLogMessage] event responses broadcast on the `log::events` channel
 */
internal fun BlockBridge.observeLogger(callback: (result: Result<SharedLogMessage>) -> Unit) {
    // Runs once per incoming message, and every path ends in exactly one callback invocation.
    listen("log::events") { messageData ->
        val message = (messageData as? Map<String, Any?>)
            ?.get("payload") as? Map<String, Any?>
        // Reached both for a non-map message and for a map whose payload is missing or not a map.
        if (message == null) {
            callback.invoke(Result.failure(Throwable("Unable to parse log event result payload")))
            return@listen
        }

        val requiredMessageFields = mapOf(
            "time" to Double::class,
            "type" to String::class,
            "context" to String::class,
            "contextDetail" to String::class,
            "message" to String::class
        )
        // Stops at the first missing or mistyped field. For example, a null or integer time fails,
        // because only a Double passes.
        for ((name, type) in requiredMessageFields) {
            val value = message[name]
            if ((type == Double::class && value !is Double) ||
                (type == String::class && value !is String)) {
                callback.invoke(Result.failure(Throwable("Unable to parse log event result '${name}'")))
                return@listen
            }
        }

        // These casts cannot fail, because the loop above already checked every field.
        val logMessage = SharedLogMessage(
            message["time"] as Double,
            message["type"] as String,
            message["context"] as String,
            message["contextDetail"] as String,
            message["message"] as String
        )
        callback.invoke(Result.success(logMessage))
    }
}
