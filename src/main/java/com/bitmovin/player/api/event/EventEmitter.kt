/*
 * Generic listener registry for subtypes of E, keyed by KClass and a Kotlin function.
 */
package com.bitmovin.player.api.event

import kotlin.reflect.KClass

/**
 * Kotlin listener registration for the events of type [E].
 */
interface EventEmitter<E : Event> {
    fun <T : E> on(eventClass: KClass<T>, action: (T) -> Unit)
    fun <T : E> next(eventClass: KClass<T>, action: (T) -> Unit)
    fun <T : E> off(eventClass: KClass<T>, action: (T) -> Unit)
    /**
     * Variant of off that is given only the action, with no event class to narrow it.
     */
    fun <T : E> off(action: (T) -> Unit)
}
