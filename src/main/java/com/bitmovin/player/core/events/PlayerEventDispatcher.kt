package com.bitmovin.player.core.events

import android.os.Handler
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener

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

    // DrmStore is a Java interface, through which Kotlin finds no bodies for the Java listener methods: they are
    // given here, as InternalEventEmitter has them.
    override fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<E>) = on(eventClass.kotlin, eventListener::onEvent)

    override fun <E : Event> next(eventClass: Class<E>, eventListener: EventListener<E>) = next(eventClass.kotlin, eventListener::onEvent)

    override fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<E>) = off(eventClass.kotlin, eventListener::onEvent)

    override fun <E : Event> off(eventListener: EventListener<E>) = off(eventListener::onEvent)
}
