/*
 * Abstracts the outgoing channel that carries a hook's events.
 */
package com.valdano.top.std.hook

import com.valdano.top.std.hook.events.HookEvent

/**
 * Sends a hook's events to the side that runs the hook.
 */
interface HookDispatchable {
    fun dispatch(hookEvent: HookEvent)
}
