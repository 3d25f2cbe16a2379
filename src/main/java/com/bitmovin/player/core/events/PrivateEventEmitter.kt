/*
 * Contract for emitting private events. Implementers supply emit and the lambda-based add and
 * remove methods, and the listener-object overloads adapt onto those.
 */
package com.bitmovin.player.core.events

import kotlin.reflect.KClass

internal interface PrivateEventEmitter {
    fun emit(event: PrivateEvent)

    fun removeListener(listener: PrivateEventListener) {
        removeListener(listener::onEvent)
    }

    fun addListener(eventClass: Class<PrivateEvent>, listener: PrivateEventListener) {
        addListener(eventClass.kotlin, listener::onEvent)
    }

    fun addListener(eventClass: KClass<PrivateEvent>, listener: (PrivateEvent) -> Unit)
    fun removeListener(listener: (PrivateEvent) -> Unit)
}
