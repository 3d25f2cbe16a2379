package com.bitmovin.player.api.live

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Configuration for playback rate control algorithm used to synchronize live playback to the target latency.
 * @param seekThreshold If the playhead drifts from the target latency value more than the seekThreshold, the player
 * will seek to the target live offset.
 * @param playbackRate The playback rate to be used as the multiplier when the player needs to either catch up or
 * fallback to the target latency
 */
@Parcelize
data class TargetSynchronizationConfig(
    var seekThreshold: Double = DEFAULT_SEEK_THRESHOLD,
    var playbackRate: Float,
): Parcelable {

    companion object {
        // Defaults
        const val DEFAULT_PLAYBACK_RATE_CATCHUP = 1.2f
        /**
         * Below 1 so the player falls back behind the target. A catch-up rate must stay above 1,
         * for example 1.2 plays 12 seconds of media in 10 seconds.
         */
        const val DEFAULT_PLAYBACK_RATE_FALLBACK = 0.95f
        /**
         * Infinity means drift never exceeds the threshold, so by default the player never seeks
         * and only adjusts the playback rate.
         */
        const val DEFAULT_SEEK_THRESHOLD = Double.POSITIVE_INFINITY
    }
}
