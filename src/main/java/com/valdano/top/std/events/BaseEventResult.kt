package com.valdano.top.std.events

/**
 * Base class of the results of event type T.
 */
abstract class BaseEventResult<T> : EventResult<T>
