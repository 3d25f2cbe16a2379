package com.valdano.top.std.events

/**
 * A listener of one signal: it gets the result that the signal dispatches.
 */
typealias SignalHandler<R> = (R) -> Unit
