/*
 * Forwards selected player events to the Android log when debug logging is enabled, logging each
 * event class at the priority of the config list it appears in.
 */
package com.bitmovin.player.core.internal.debug

import android.util.Log
import com.bitmovin.player.api.DebugConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.logging.LoggingEventConfig
import kotlin.reflect.KClass

private fun <T : Event> EventEmitter<in T>.subscribeAll(
    events: List<KClass<out T>>,
    block: (T) -> Unit,
) {
    events.forEach { on(it, block) }
}

fun <T : Event> maybeSetupDebugLogging(eventEmitter: EventEmitter<in T>, config: LoggingEventConfig<out T>) {
    if (!DebugConfig.isLoggingEnabled) return

    // The emitter's hash code in hex is appended, so output from separate emitters sharing one
    // config tag can be told apart, for example Player(1a2b).
    val tag = "${config.tag}(${eventEmitter.hashCode().toString(16)})"

    eventEmitter.subscribeAll(config.debugEvents) {
        Log.println(Log.DEBUG, tag, it.toString())
    }

    eventEmitter.subscribeAll(config.infoEvents) {
        Log.println(Log.INFO, tag, it.toString())
    }

    eventEmitter.subscribeAll(config.warningEvents) {
        Log.println(Log.WARN, tag, it.toString())
    }

    eventEmitter.subscribeAll(config.errorEvents) {
        Log.println(Log.ERROR, tag, it.toString())
    }
}
