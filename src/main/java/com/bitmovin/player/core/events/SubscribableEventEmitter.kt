/*
 * Contract for an event emitter that offers Kotlin lambda listeners, either for one event class or
 * for any event, alongside the Java-style on, next and off methods. Both parent interfaces declare
 * those Java-style methods. Each one is therefore overridden here and delegated to
 * InternalEventEmitter's version, so that implementation is the one every implementer gets unless
 * it overrides again.
 */
package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.JavaEventEmitter
import com.bitmovin.player.core.internal.InternalEventEmitter
import kotlin.reflect.KClass

internal interface SubscribableEventEmitter : InternalEventEmitter, JavaEventEmitter {
    fun addListener(eventClass: KClass<*>, listener: (Event) -> Unit)
    /**
     * Takes no event class, unlike addListener. To unsubscribe, pair it with removeAnyListener,
     * not removeListener.
     */
    fun addAnyListener(listener: (Event) -> Unit)
    fun removeListener(eventClass: KClass<*>, listener: (Event) -> Unit)
    fun removeAnyListener(listener: (Event) -> Unit)

    override fun <EventType : Event> on(
        eventClass: Class<EventType>,
        eventListener: EventListener<EventType>
    ) {
        super<InternalEventEmitter>.on(eventClass, eventListener)
    }

    override fun <EventType : Event> next(
        eventClass: Class<EventType>,
        eventListener: EventListener<EventType>
    ) {
        super<InternalEventEmitter>.next(eventClass, eventListener)
    }

    override fun <EventType : Event> off(
        eventClass: Class<EventType>,
        eventListener: EventListener<EventType>
    ) {
        super<InternalEventEmitter>.off(eventClass, eventListener)
    }

    override fun <EventType : Event> off(
        eventListener: EventListener<EventType>
    ) {
        super<InternalEventEmitter>.off(eventListener)
    }
}
