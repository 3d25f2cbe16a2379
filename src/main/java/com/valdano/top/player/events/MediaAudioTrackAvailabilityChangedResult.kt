/*
 * Builds an audio track added or removed event from a map, delegating track parsing to
 * MediaAudioTrackData.fromMap.
 */
package com.valdano.top.player.events

import com.valdano.top.player.bridge.MediaAudioTrackData as AudioTrack
import com.valdano.top.std.events.BaseEventResult

data class MediaAudioTrackAvailabilityChangedResult(
    val track: AudioTrack,
    val added: Boolean
) : BaseEventResult<PlayerEventType>() {

    companion object {
        fun fromMap(data: Map<*, *>): MediaAudioTrackAvailabilityChangedResult {
            // A missing or non-map "track" entry is passed on as an empty map, so fromMap always
            // receives a map.
            val track = AudioTrack.fromMap(data["track"] as? Map<*, *> ?: emptyMap<Any, Any>())
            // A missing or non-boolean "added" is treated as true.
            val added = data["added"] as? Boolean ?: true

            return MediaAudioTrackAvailabilityChangedResult(
                track = track,
                added = added
            )
        }
    }
}
