/*
 * Passes each emitted player event straight to the base emitter's dispatch, with no filtering.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.Event

internal class EventDispatcher(
    mainHandler: Handler
) : BaseEventEmitter(mainHandler), GenericEventEmitter {

    override fun emit(event: Event) {
        dispatchEvent(event)
    }
}
