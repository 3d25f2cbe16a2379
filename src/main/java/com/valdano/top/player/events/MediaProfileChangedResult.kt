/*
 * Reports a new media profile together with the media's height and width, decoded from an untyped
 * map whose missing or mistyped entries fall back to defaults.
 */
package com.valdano.top.player.events

import com.valdano.top.player.common.MediaProfile
import com.valdano.top.std.events.BaseEventResult

data class MediaProfileChangedResult(
    val profile: MediaProfile,
    val mediaHeight: Double,
    val mediaWidth: Double
) : BaseEventResult<PlayerEventType>() {
    companion object {
        /**
         * Sizes must arrive boxed as Double, so an Int such as 720 fails the cast and becomes 0.0.
         */
        fun fromMap(data: Map<*, *>): MediaProfileChangedResult = MediaProfileChangedResult(
            profile = MediaProfile.fromMap(data["profile"] as? Map<*, *> ?: emptyMap<Any?, Any?>()),
            mediaHeight = data["mediaHeight"] as? Double ?: 0.0,
            mediaWidth = data["mediaWidth"] as? Double ?: 0.0
        )
    }
}
