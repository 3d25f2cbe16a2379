package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.Event

internal open class PlayerEventDispatcher(
    mainHandler: Handler
) : BaseEventEmitter(mainHandler), DrmStore {
    /**
     * Emits any event type to this emitter's listeners, which includes source events forwarded
     * from a source dispatcher.
     */
    override fun emit(event: Event) {
        dispatchEvent(event)
    }
}
