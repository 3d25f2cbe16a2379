/*
 * Starts listening on the bridge's hook:event channel as soon as it is built, keeps only payloads
 * whose hook field equals this hook's name, parses them with the given parser and passes them to
 * handle. Calling close stops the listening.
 */
package com.valdano.top.std.hook.bridge

import com.valdano.top.std.hook.BaseHook
import com.valdano.top.std.hook.events.HookEvent
import com.valdano.top.std.hook.events.HookEventResult
import com.valdano.top.std.hook.events.HookEventResultParser
import java.io.Closeable

data class BridgeHook<R: HookEventResult>(
    override val name: String,
    val dispatcher: BridgeDispatcher,
    val resultParser: HookEventResultParser
): BaseHook<R>(
    name,
    dispatcher
), Closeable {
    private var bridgeListener: Closeable? = null
    init {
        // Handle only the bridge events addressed to this hook
        bridgeListener = dispatcher.bridge.listen("hook:event") {
            // Each payload must be a map, or this cast throws.
            val data = it as Map<*, *>
            val incomingHookName = data["hook"] as? String ?: ""
            if (incomingHookName != this.name) {
                return@listen
            }
            // Payloads that fromMap rejects are dropped without calling handle.
            HookEvent.fromMap(data, resultParser)?.let { handle(it) }
        }
    }

    override fun close() {
        bridgeListener?.close()
        // Clearing the field makes later close calls do nothing.
        bridgeListener = null
    }
}
