/*
 * Reads playback state, tracks, volume and live-window values out of a Cast MediaStatus and
 * converts them to the player's own types and units. Every accessor accepts a null status and
 * falls back to a neutral value: 0, false, an empty list or NoTrack. Times come from the status in
 * milliseconds and are returned in seconds. The filtered media tracks feed MediaTrackMapper, and
 * the resulting tracks are matched back against the status's active track ids.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.media.Track
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.subtitle.NoTrack
import com.bitmovin.player.core.util.TimeConverter
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack

@Suppress("TooManyFunctions")
internal object MediaStatusHelper {

    fun getAudioMediaTracks(status: MediaStatus?): List<MediaTrack> {
        return status?.mediaInfo?.mediaTracks?.filter { it.type == MediaTrack.TYPE_AUDIO } ?: emptyList()
    }

    fun getAudioTracks(status: MediaStatus?): List<AudioTrack> {
        return getAudioMediaTracks(status).map { MediaTrackMapper.toAudioTrack(it) }
    }

    fun getSubtitleMediaTracks(status: MediaStatus?): List<MediaTrack> {
        return status?.mediaInfo?.mediaTracks?.filter {
            // Only text tracks of these subtypes count as subtitles; other text subtypes such as
            // chapters or metadata are dropped.
            it.type == MediaTrack.TYPE_TEXT && it.subtype in listOf(
                MediaTrack.SUBTYPE_NONE,
                MediaTrack.SUBTYPE_CAPTIONS,
                MediaTrack.SUBTYPE_SUBTITLES,
                MediaTrack.SUBTYPE_UNKNOWN,
            )
        } ?: emptyList()
    }

    fun getSubtitleTracks(status: MediaStatus?): List<SubtitleTrack> {
        return getSubtitleMediaTracks(status).map { MediaTrackMapper.toSubtitleTrack(it) }
    }

    fun getStreamPositionSeconds(status: MediaStatus?): Double {
        return status?.streamPosition?.let(TimeConverter::millisecondsToSeconds) ?: 0.0
    }

    /**
     * An idle state with any other reason, such as an error or a cancellation, does not count as
     * finished.
     */
    fun isFinished(status: MediaStatus?): Boolean {
        return status?.playerState == MediaStatus.PLAYER_STATE_IDLE &&
            status.idleReason == MediaStatus.IDLE_REASON_FINISHED
    }

    fun getVolumePercent(status: MediaStatus?): Int {
        // Cast reports volume as a fraction; scaling and truncating turns 0.756 into 75.
        return status?.let {
            (it.streamVolume * 100).toInt()
        } ?: 0
    }

    fun getLiveSeekableDuration(status: MediaStatus?): Double {
        val liveSeekableRange = status?.liveSeekableRange ?: return 0.0

        // Example: a range from 10000 ms to 70000 ms gives -60000 ms, returned as -60.0.
        val updatedEndTime = (liveSeekableRange.startTime - liveSeekableRange.endTime)
            // Ensure that the duration cannot be greater than 0
            .coerceAtMost(0L)
        return TimeConverter.millisecondsToSeconds(updatedEndTime)
    }

    fun getLiveOffset(status: MediaStatus?): Double {
        val liveSeekableEndTime = status?.liveSeekableRange?.endTime ?: return 0.0

        // Example: a position of 55000 ms against an end of 60000 ms gives -5.0 seconds; a
        // position of 61000 ms is clamped to 0.
        val rawOffsetFromLiveEdgeMilliseconds = status.streamPosition - liveSeekableEndTime

        // Ensure that we will never return a positive number as offset to the live edge
        return TimeConverter.millisecondsToSeconds(rawOffsetFromLiveEdgeMilliseconds.coerceAtMost(0L))
    }

    fun isLiveStream(status: MediaStatus?): Boolean {
        return status?.mediaInfo?.streamType == MediaInfo.STREAM_TYPE_LIVE
    }

    fun isLiveActive(status: MediaStatus?): Boolean {
        // This is false only when the receiver marks the live range as done; a missing status or
        // range counts as still live.
        return status?.liveSeekableRange?.isLiveDone != true
    }

    fun isPaused(status: MediaStatus?): Boolean {
        return status?.playerState == MediaStatus.PLAYER_STATE_PAUSED
    }

    fun isPlaying(status: MediaStatus?): Boolean {
        return status?.playerState == MediaStatus.PLAYER_STATE_PLAYING
    }

    fun isPlayingOrBuffering(status: MediaStatus?): Boolean {
        return status?.playerState == MediaStatus.PLAYER_STATE_PLAYING ||
            status?.playerState == MediaStatus.PLAYER_STATE_BUFFERING
    }

    fun isBuffering(status: MediaStatus?): Boolean {
        return status?.playerState == MediaStatus.PLAYER_STATE_BUFFERING
    }

    private fun findActiveTrack(status: MediaStatus?, list: List<Track>): Track? {
        return list.firstOrNull { track ->
            if (track.id == NoTrack.id) return@firstOrNull false

            val activeTrackIds = status?.activeTrackIds ?: return@firstOrNull false
            // Ids are compared as numbers, so every other track id must parse as a Long; the ids
            // built by MediaTrackMapper hold the decimal Cast track id and therefore do.
            activeTrackIds.contains(track.id.toLong())
        }
    }

    fun getActiveAudioTrack(status: MediaStatus?, availableAudioTracks: List<AudioTrack>): AudioTrack? {
        return findActiveTrack(status, availableAudioTracks) as AudioTrack?
    }

    fun getActiveSubtitleTrack(status: MediaStatus?, availableSubtitleTracks: List<SubtitleTrack>): SubtitleTrack {
        // Unlike the audio lookup, which returns null, finding no match here falls back to
        // NoTrack.
        return (findActiveTrack(status, availableSubtitleTracks) as SubtitleTrack?) ?: NoTrack
    }
}
