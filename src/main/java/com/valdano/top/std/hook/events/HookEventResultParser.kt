package com.valdano.top.std.hook.events

interface HookEventResultParser {
    /**
     * Receives an empty map when the field is absent, and gives null when the map holds no result.
     */
    fun fromMap(data: Map<*, *>): HookEventResult?
}
