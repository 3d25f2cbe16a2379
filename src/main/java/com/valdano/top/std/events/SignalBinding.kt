/*
 * Gives a single-method handle that undoes a binding when detached.
 */
package com.valdano.top.std.events

/**
 * A handler bound to one or more signals; detach unbinds it from all of them.
 */
fun interface SignalBinding {
    fun detach()
}
