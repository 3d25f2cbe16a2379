/*
 * Forwards each hook event over the bridge on the hook:event channel, sending the map that toMap
 * builds.
 */
package com.valdano.top.std.hook.bridge

import com.valdano.top.std.hook.HookDispatchable
import com.valdano.top.std.hook.events.HookEvent

data class BridgeDispatcher(internal val bridge: IBridge) : HookDispatchable {
    override fun dispatch(hookEvent: HookEvent) {
        this.bridge.send("hook:event", hookEvent.toMap())
    }
}
