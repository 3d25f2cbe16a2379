/*
 * Passes each offline event to the base emitter's dispatch; the class is open for subclasses.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.OfflineEvent

internal open class OfflineEventDispatcher(
    mainHandler: Handler
) : BaseEventEmitter(mainHandler), OfflineEventEmitter {

    override fun emit(event: OfflineEvent) {
        dispatchEvent(event)
    }
}
