/*
 * Builds an event collection over a fixed map of signals. Each collection-wide listen or once is
 * forwarded to every signal, and the resulting per-signal bindings are grouped behind one handle.
 * Every handle made here is kept in a list so that unlistenAll can detach them together, and each
 * handle removes itself from that list when detached.
 */
package com.valdano.top.std.events

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The events of a block; [create] makes the collection of a map of signals by type.
 */
interface EventCollection<T, R> : EventSignalCollection<T, R> {
    companion object {
        fun <T, R> create(events: Map<T, EventSignal<T, R>>): EventCollection<T, R> = SignalMapCollection(events)
    }
}

private class SignalMapCollection<T, R>(private val events: Map<T, EventSignal<T, R>>) : EventCollection<T, R> {
    /**
     * Holds the grouped handles made by listen, once and their action forms; a copy-on-write list
     * lets unlistenAll iterate while each detach removes from it.
     */
    private val bindings = CopyOnWriteArrayList<SignalBinding>()

    override val length: Int get() = events.size

    override fun each(handler: (signal: EventSignal<T, R>) -> Unit) = apply { events.values.forEach(handler) }

    /**
     * Wraps the handler once per signal so that it also receives that signal's type.
     */
    override fun listen(handler: (type: T, result: R) -> Unit) =
        track(events.values.map { signal -> signal.listen { handler(signal.type, it) } })

    override fun listen(actions: List<EventActionable<T, R>>) = bindActions(actions, BindingType.Listen)

    override fun once(handler: (type: T, result: R) -> Unit): SignalBinding {
        // Listens on every signal and lets only the first result through. The flag stops a second
        // signal, firing concurrently or from inside the handler, from running it again, and the
        // whole group is detached before the handler runs.
        val fired = AtomicBoolean()
        lateinit var binding: SignalBinding
        binding = listen { type, result ->
            if (fired.compareAndSet(false, true)) {
                binding.detach()
                handler(type, result)
            }
        }
        return binding
    }

    override fun once(actions: List<EventActionable<T, R>>) = bindActions(actions, BindingType.Once)

    /**
     * Offers every action to every signal and leaves out the nulls: with 2 signals and 3 actions
     * that each match one signal, 3 bindings are grouped.
     */
    private fun bindActions(actions: List<EventActionable<T, R>>, type: BindingType) =
        track(events.values.flatMap { signal -> actions.mapNotNull { it.bind(signal, type) } })

    private fun track(parts: List<SignalBinding>): SignalBinding = object : SignalBinding {
        override fun detach() {
            parts.forEach(SignalBinding::detach)
            bindings.remove(this)
        }
    }.also(bindings::add)

    override fun unlisten(binding: SignalBinding) = apply { binding.detach() }

    override fun unlistenAll() = apply { bindings.forEach(SignalBinding::detach) }

    override fun removeAllListeners() = apply { events.values.forEach { it.removeAllListeners() } }
}
