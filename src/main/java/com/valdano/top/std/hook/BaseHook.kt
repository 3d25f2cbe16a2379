/*
 * Keeps this side's hook handlers under random ids and talks to the other side only through the
 * dispatchable. Registering announces the new id, an Invoke event for a known id runs its handler,
 * and the handler's answer goes back as a Result event under the same hook name and handler id.
 */
package com.valdano.top.std.hook

import com.valdano.top.std.hook.events.HookError
import com.valdano.top.std.hook.events.HookEvent
import com.valdano.top.std.hook.events.HookEventResult
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * A named hook whose handlers run here when the other side invokes them: [register] announces a
 * handler, and [handle] runs it for an Invoke event and dispatches its answer as a Result event.
 */
abstract class BaseHook<R : HookEventResult>(
    open val name: String,
    private val dispatchable: HookDispatchable
) {
    /**
     * A concurrent map lets register, unregister and handle overlap.
     */
    private val handlers = ConcurrentHashMap<String, (HookEventResult?, (R?, HookError?) -> Unit) -> Unit>()

    /**
     * The handler gets the invoke's data and answers with a result or an error. Returns the handler id.
     */
    fun register(handler: (data: HookEventResult?, answer: (R?, HookError?) -> Unit) -> Unit): String {
        // A new random id per call, so the same handler registered twice gets two ids.
        val handlerId = UUID.randomUUID().toString()
        handlers[handlerId] = handler
        dispatchable.dispatch(HookEvent(HookEventType.Register, name, handlerId, HookHandlerType.Async, null, null, null))
        return handlerId
    }

    fun unregister(handlerId: String) {
        // Only a removed handler is announced, so an unknown or repeated id sends nothing.
        if (handlers.remove(handlerId) != null) {
            dispatchable.dispatch(HookEvent(HookEventType.Unregister, name, handlerId, null, null, null, null))
        }
    }

    fun handle(event: HookEvent) {
        if (event.eventType != HookEventType.Invoke) return
        val handler = handlers[event.handlerId] ?: return
        // Every call of the answer dispatches a Result that repeats the invoke's handler type.
        handler(event.data) { result, error ->
            dispatchable.dispatch(HookEvent(HookEventType.Result, name, event.handlerId, event.hookHandlerType, null, result, error))
        }
    }
}
