package com.valdano.top.std.events

/**
 * The result that a signal of event type T dispatches.
 */
interface EventResult<T>
