/*
 * Java-facing counterpart of EventEmitter: event types go as Class objects and listeners as
 * EventListener, with E bound per call instead of per interface.
 */
package com.bitmovin.player.api.event

/**
 * Listener registration for Java callers, with [Class] and [EventListener] instead of Kotlin types.
 */
interface JavaEventEmitter {
    /**
     * EventListener<in E> accepts a listener declared for E or any supertype, so one
     * EventListener<Event> can serve several classes.
     */
    fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<in E>)
    fun <E : Event> next(eventClass: Class<E>, eventListener: EventListener<in E>)
    fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<in E>)
    fun <E : Event> off(eventListener: EventListener<in E>)
}
