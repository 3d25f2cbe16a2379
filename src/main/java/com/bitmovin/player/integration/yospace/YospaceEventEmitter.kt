/*
 * Lets the wrapper register listeners for its own event classes and send events to them. Each
 * class has its own copy-on-write list, so a listener may be added or removed while an event is
 * being sent.
 */
package com.bitmovin.player.integration.yospace

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The player events that the wrapper makes itself (ads, relative times): listeners are kept by event class.
 */
class YospaceEventEmitter {
    private val listeners = ConcurrentHashMap<Class<*>, CopyOnWriteArrayList<EventListener<*>>>()

    fun <E : Event> addListener(eventClass: Class<E>, eventListener: EventListener<in E>) {
        listeners.getOrPut(eventClass) { CopyOnWriteArrayList() }.addIfAbsent(eventListener)
    }

    fun <E : Event> removeListener(eventClass: Class<E>, eventListener: EventListener<in E>) {
        listeners[eventClass]?.remove(eventListener)
    }

    @Suppress("UNCHECKED_CAST")
    fun <E : Event> emit(event: E) {
        // The lookup uses the event's exact runtime class, so a listener added for a supertype is
        // not called.
        listeners[event.javaClass]?.forEach { (it as EventListener<E>).onEvent(event) }
    }
}
