package com.bitmovin.player.api.live

import android.os.Parcelable
import com.bitmovin.player.api.live.TargetSynchronizationConfig.Companion.DEFAULT_PLAYBACK_RATE_CATCHUP
import com.bitmovin.player.api.live.TargetSynchronizationConfig.Companion.DEFAULT_PLAYBACK_RATE_FALLBACK
import kotlinx.parcelize.Parcelize

/**
 * Live playback configuration.
 * If not defined, effectively only latency constraints from manifest will be used.
 *
 * @param targetLatency The order of precedence to determine the target latency can be summarized as follows:
* 1. If defined, the user-defined target latency will be used.
* 2. If not defined, the target latency from the manifest will be used.
* 3. If neither of the above are defined, the default target offset will be used which is the nominal player live edge
* distance from the media content live edge.
 * @param catchupConfig Target synchronization config used when player needs to catch up with the target latency.
 * @param fallbackConfig Target synchronization config used when player needs to fall behind to avoid buffer starvation.
 * @param minTimeShiftBufferDepth The minimum depth of the time shift buffer that is considered safe.
* When manifest time shift buffer goes below this threshold the playback position is adjusted to target the safety seek range end.
 *
 */
@Parcelize
data class SourceLiveConfig(
    var targetLatency: Double? = null,
    var catchupConfig: TargetSynchronizationConfig = TargetSynchronizationConfig(
        playbackRate = DEFAULT_PLAYBACK_RATE_CATCHUP,
    ),
    var fallbackConfig: TargetSynchronizationConfig = TargetSynchronizationConfig(
        playbackRate = DEFAULT_PLAYBACK_RATE_FALLBACK,
    ),
    var minTimeShiftBufferDepth: Double = DEFAULT_MIN_TIME_SHIFT_BUFFER_DEPTH,
) : Parcelable
{
    // Constants live in the companion so they can be referenced without an instance.
    companion object {
        /**
         * Default depth is negative, so it only has effect if how the threshold is compared, which
         * isn't shown here, treats a negative value specially. Keep the sign unless that use
         * changes. Callers that never set minTimeShiftBufferDepth get this value. Since the class
         * is Parcelable and its fields are var, any change made here reaches every parcelled copy
         * created afterwards.
         */
        const val DEFAULT_MIN_TIME_SHIFT_BUFFER_DEPTH = -40.0
    }
}
