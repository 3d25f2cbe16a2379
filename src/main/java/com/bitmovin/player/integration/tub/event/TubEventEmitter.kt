/*
 * Wraps the base emitter for TubEvent types so emitting, subscribing and unsubscribing all lock
 * this emitter and never interleave across threads.
 */
package com.bitmovin.player.integration.tub.event

class TubEventEmitter : TubBaseEventEmitter<TubEvent>() {
    /**
     * Dispatch runs while this emitter's lock is held.
     */
    @Synchronized
    fun <T : TubEvent> emit(event: T) {
        dispatch(event)
    }

    @Synchronized
    fun <T : TubEvent> on(eventClass: Class<T>, eventListener: TubEventListener<T>) {
        super.on(eventClass, eventListener)
    }

    @Synchronized
    fun <T : TubEvent> off(eventClass: Class<T>, eventListener: TubEventListener<T>) {
        super.off(eventClass, eventListener)
    }
}
