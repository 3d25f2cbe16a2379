/*
 * Parses media resumed: the incoming map is ignored, so a fresh, field-less result comes back for
 * any input.
 */
package com.valdano.top.player.events

import com.valdano.top.std.events.BaseEventResult

/**
 * Result of the media resumed event, which carries no data.
 */
class MediaResumedResult : BaseEventResult<PlayerEventType>() {
    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun fromMap(data: Map<*, *>) = MediaResumedResult()
    }
}
