/*
 * Lets a typed handler decide for itself which signals of a collection it attaches to.
 */
package com.valdano.top.std.events

/**
 * A typed handler that binds itself to the signal of its own event type, and to no other (null).
 */
interface EventActionable<T, R> {
    fun bind(eventSignal: EventSignal<T, out R>, type: BindingType): SignalBinding?
}
