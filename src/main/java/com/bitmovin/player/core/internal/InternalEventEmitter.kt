/*
 * Lets Java callers use EventListener objects with an emitter built on Kotlin functions. Each
 * default method converts the Class to its KClass and forwards to the matching on, next or off
 * overload of EventEmitter, passing the listener's onEvent as the function. Implementers only add
 * emit.
 */
package com.bitmovin.player.core.internal

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventEmitter
import com.bitmovin.player.api.event.EventListener

/**
 * An event emitter that the player's own components may also emit through. The Java listener
 * methods register the listener's bound onEvent reference, so removing the same listener finds it.
 */
interface InternalEventEmitter : EventEmitter<Event> {
    fun emit(event: Event)

    fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<in E>) {
        on(eventClass.kotlin, eventListener::onEvent)
    }

    fun <E : Event> next(eventClass: Class<E>, eventListener: EventListener<in E>) {
        next(eventClass.kotlin, eventListener::onEvent)
    }

    fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<in E>) {
        off(eventClass.kotlin, eventListener::onEvent)
    }

    fun <E : Event> off(eventListener: EventListener<in E>) {
        off(eventListener::onEvent)
    }
}
