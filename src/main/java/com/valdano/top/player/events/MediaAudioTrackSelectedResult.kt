/*
 * Wraps the audio track named in a selection event map, delegating parsing to
 * MediaAudioTrackData.fromMap.
 */
package com.valdano.top.player.events

import com.valdano.top.player.bridge.MediaAudioTrackData as AudioTrack
import com.valdano.top.std.events.BaseEventResult

data class MediaAudioTrackSelectedResult(
    val track: AudioTrack
) : BaseEventResult<PlayerEventType>() {

    companion object {
        fun fromMap(data: Map<*, *>): MediaAudioTrackSelectedResult {
            // A missing or non-map "track" entry becomes an empty map before parsing.
            val track = AudioTrack.fromMap(data["track"] as? Map<*, *> ?: emptyMap<Any, Any>())
            return MediaAudioTrackSelectedResult(track = track)
        }
    }
}
