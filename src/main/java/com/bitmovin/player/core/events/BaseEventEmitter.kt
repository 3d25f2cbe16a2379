/*
 * Stores listeners per event class plus catch-all listeners, all guarded by the instance lock, and
 * delivers events on the handler's looper. A registration matches when the event is an instance of
 * its class. A listener registered both for a base class and for a subclass is therefore called
 * twice for a subclass event. Matching entries are collected under the lock but called after it is
 * released. That lets a listener add or remove listeners without disturbing the delivery in
 * progress, and such changes apply from the next event on.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.Event
import kotlin.reflect.KClass

/**
 * Keeps the listeners of an emitter and calls them on the main thread. Listeners of an event class
 * also receive its subclasses; one-shot listeners are dropped after their first call.
 */
internal abstract class BaseEventEmitter(private val mainHandler: Handler) {
    /**
     * Keyed by the class given at registration. A list may hold the same function more than once,
     * and each entry is called.
     */
    private val subscriptions = mutableMapOf<KClass<*>, MutableList<Subscription>>()
    private val anySubscriptions = mutableListOf<Subscription>()

    @Synchronized
    fun addListener(eventClass: KClass<*>, listener: (Event) -> Unit) {
        subscriptions.getOrPut(eventClass) { mutableListOf() }.add(Subscription(listener))
    }

    @Synchronized
    fun addAnyListener(listener: (Event) -> Unit) {
        anySubscriptions.add(Subscription(listener))
    }

    @Synchronized
    fun removeListener(eventClass: KClass<*>, listener: (Event) -> Unit) {
        // Matches by function equality, so the same lambda or reference that was added must be
        // passed. Only the list of that exact class is touched, not subclass lists and not
        // catch-all entries.
        subscriptions[eventClass]?.removeAll { it.action == listener }
    }

    @Synchronized
    fun removeAnyListener(listener: (Event) -> Unit) {
        anySubscriptions.removeAll { it.action == listener }
        // Also scans every class list, so off(action) undoes on and next registrations of that
        // function as well as addAnyListener.
        subscriptions.values.forEach { list -> list.removeAll { it.action == listener } }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Event> on(eventClass: KClass<T>, action: (T) -> Unit) = addListener(eventClass, action as (Event) -> Unit)

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Event> next(eventClass: KClass<T>, action: (T) -> Unit) {
        // The one-shot entry is dropped in the same locked block that selects it for delivery, so
        // two events posted close together call it only once.
        subscriptions.getOrPut(eventClass) { mutableListOf() }.add(Subscription(action as (Event) -> Unit, true))
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Event> off(eventClass: KClass<T>, action: (T) -> Unit) = removeListener(eventClass, action as (Event) -> Unit)

    @Suppress("UNCHECKED_CAST")
    fun <T : Event> off(action: (T) -> Unit) = removeAnyListener(action as (Event) -> Unit)

    /**
     * Emitters that take any event dispatch it unchanged.
     */
    open fun emit(event: Event) = dispatchEvent(event)

    /**
     * Calls the listeners at once when on the main thread, else posts the call to it.
     */
    protected fun dispatchEvent(event: Event) {
        if (Looper.myLooper() == mainHandler.looper) {
            notifyListeners(event)
        } else {
            // Posted calls run in posting order, but an event emitted on the main thread before
            // they run is delivered ahead of them.
            mainHandler.post { notifyListeners(event) }
        }
    }

    private fun notifyListeners(event: Event) {
        val matching = synchronized(this) {
            // Every registered class is tested against the event, so the cost grows with the
            // number of classes rather than being a single map lookup.
            val typed = subscriptions.filterKeys { it.java.isInstance(event) }.values.flatten()
            (typed + anySubscriptions).also { called ->
                called.filter { it.removeAfterExecution }.forEach { once ->
                    subscriptions.values.forEach { it.remove(once) }
                }
            }
        }
        matching.forEach { it.action(event) }
    }
}
