package com.valdano.top.std.hook.events

interface HookEventResultParser {
    /**
     * Receives an empty map when the field is absent.
     */
    fun fromMap(data: Map<*, *>): HookEventResult
}
