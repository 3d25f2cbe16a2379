/*
 * Declares operations that treat a group of signals as one, where every listen or once returns a
 * single binding that covers all the signals it touched.
 */
package com.valdano.top.std.events

/**
 * A set of signals of event type T handled together: a collection-wide handler gets each result with
 * the type of the signal that dispatched it.
 */
interface EventSignalCollection<T, R> {
    val length: Int

    /**
     * Runs the handler on each signal and returns the collection for chaining.
     */
    fun each(handler: (signal: EventSignal<T, R>) -> Unit): EventSignalCollection<T, R>

    fun listen(handler: (type: T, result: R) -> Unit): SignalBinding

    /**
     * Each action binds to the signal of its own type.
     */
    fun listen(actions: List<EventActionable<T, R>>): SignalBinding

    /**
     * The handler gets the first result that any of the signals dispatches.
     */
    fun once(handler: (type: T, result: R) -> Unit): SignalBinding

    /**
     * Like the action form of listen, but each action is bound for the next result only.
     */
    fun once(actions: List<EventActionable<T, R>>): SignalBinding

    fun unlisten(binding: SignalBinding): EventSignalCollection<T, R>

    /**
     * Detaches every binding made through this collection.
     */
    fun unlistenAll(): EventSignalCollection<T, R>

    /**
     * Removes every listener of the signals, however bound.
     */
    fun removeAllListeners(): EventSignalCollection<T, R>
}
