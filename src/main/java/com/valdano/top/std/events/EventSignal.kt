/*
 * Keeps the handlers of one typed event in a copy-on-write list and calls them in binding order on
 * dispatch; each bind returns a handle that removes just its own entry.
 */
package com.valdano.top.std.events

import java.util.concurrent.CopyOnWriteArrayList

/**
 * One event of type [type]: handlers bound with [listen] get every result that [dispatch] sends,
 * those bound with [once] the next one only.
 */
class EventSignal<T, out R> private constructor(val type: T) {
    private class Binding(val handler: SignalHandler<Any?>, val once: Boolean)

    private val bindings = CopyOnWriteArrayList<Binding>()

    fun listen(handler: SignalHandler<R>): SignalBinding = bind(handler, false)

    fun once(handler: SignalHandler<R>): SignalBinding = bind(handler, true)

    @Suppress("UNCHECKED_CAST")
    private fun bind(handler: SignalHandler<R>, once: Boolean): SignalBinding {
        /**
         * R is declared out, so handlers taking R are stored under Any?; dispatch only ever passes
         * them an R.
         */
        val binding = Binding(handler as SignalHandler<Any?>, once)
        bindings.add(binding)
        return SignalBinding { bindings.remove(binding) }
    }

    fun dispatch(result: @UnsafeVariance R) {
        // Iterates a snapshot, so a handler bound during a dispatch first runs on the next one; a
        // once binding that was already detached fails the removal below and is skipped.
        for (binding in bindings) {
            // Removing a once binding first lets only one dispatch run it.
            if (binding.once && !bindings.remove(binding)) continue
            binding.handler(result)
        }
    }

    fun unlisten(binding: SignalBinding): EventSignal<T, R> = apply { binding.detach() }

    fun removeAllListeners(): EventSignal<T, R> = apply { bindings.clear() }

    companion object {
        fun <T, R> create(type: T): EventSignal<T, R> = EventSignal(type)
    }
}
