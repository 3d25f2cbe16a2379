/*
 * Keeps event listeners keyed by event class and calls them when an event of that class is
 * dispatched. Registration, removal and dispatch share one lock.
 */
package com.bitmovin.player.integration.tub.event

import java.util.concurrent.ConcurrentHashMap

abstract class TubBaseEventEmitter<E : TubBaseEvent> {
  private val eventListeners = ConcurrentHashMap<Class<*>, MutableList<TubBaseEventListener<out E>>>()

  @Synchronized
  protected fun <T : E> on(eventClass: Class<T>, eventListener: TubBaseEventListener<T>) {
    // A class's list is created on its first registration.
    if (!eventListeners.containsKey(eventClass)) {
      eventListeners[eventClass] = mutableListOf()
    }

    eventListeners[eventClass]?.add(eventListener)
  }

  @Synchronized
  protected fun <T : E> off(eventClass: Class<T>, eventListener: TubBaseEventListener<T>) {
    eventListeners[eventClass]?.remove(eventListener)
  }

  @Synchronized
  protected fun <T : E> dispatch(event: T) {
    // The lookup uses the event's exact runtime class. Listeners registered for a supertype never
    // receive subclass events.
    eventListeners[event::class.java]?.forEach {
      (it as TubBaseEventListener<T>).onEvent(event)
    }
  }
}
