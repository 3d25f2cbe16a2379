/*
 * Converts Cast media tracks into the player's audio and subtitle track types.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.google.android.gms.cast.MediaTrack

internal object MediaTrackMapper {

    fun toAudioTrack(track: MediaTrack): AudioTrack {
        return AudioTrack(
            contentId = track.contentId,
            label = track.name ?: track.language ?: "${track.id}",
            id = "${track.id}",
            language = track.language,
        )
    }

    fun toSubtitleTrack(track: MediaTrack): SubtitleTrack {
        return SubtitleTrack(
            contentId = track.contentId,
            contentType = track.contentType,
            label = track.name ?: track.language ?: "${track.id}",
            id = "${track.id}",
            language = track.language,
        )
    }
}
