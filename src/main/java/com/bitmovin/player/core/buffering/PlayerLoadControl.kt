/*
 * Extends the media library's default load control so that buffer thresholds can be changed in
 * seconds at runtime and loading can be switched off. The constructor fixes 64 KiB allocator
 * segments and the starting thresholds. Each setter converts seconds to the base class's
 * microsecond fields. Player ids are tracked from preparation until stop or release, so that the
 * loading state of every tracked player can be reset at once.
 */
package com.bitmovin.player.core.buffering

import com.bitmovin.media3.exoplayer.DefaultLoadControl
import com.bitmovin.media3.exoplayer.LoadControl
import com.bitmovin.media3.exoplayer.analytics.PlayerId
import com.bitmovin.media3.exoplayer.upstream.DefaultAllocator
import com.bitmovin.player.core.time.microsToSeconds
import com.bitmovin.player.core.time.secondsToMicros

/**
 * The [PlayerLoadControl] is an extension of the [DefaultLoadControl] class
 * which allows dynamically disabling of loading.
 */
internal open class PlayerLoadControl : DefaultLoadControl(
    DefaultAllocator(true, DEFAULT_BUFFER_SEGMENT_SIZE),
    50000,
    50000,
    2500,
    5000,
    -1,
    true,
    0,
    false
) {
    private var loadingEnabled = true
    /**
     * Holds ids from onPrepared until onStopped or onReleased, and resetAllPlayerLoadingStates
     * walks only these.
     */
    private var playerIds: Set<PlayerId> = emptySet()

    fun setBufferForPlaybackSeconds(value: Double) {
        bufferForPlaybackUs = value.secondsToMicros
    }

    fun setBufferForPlaybackAfterRebufferSeconds(value: Double) {
        bufferForPlaybackAfterRebufferUs = value.secondsToMicros
    }

    fun setMinBufferSeconds(value: Double) {
        minBufferUs = value.secondsToMicros
    }

    var maxBufferSeconds: Double
        get() = maxBufferUs.microsToSeconds
        set(value) { maxBufferUs = value.secondsToMicros }

    var backBufferDurationSeconds: Double
        get() = backBufferDurationUs.microsToSeconds
        set(value) { backBufferDurationUs = value.secondsToMicros }

    fun setLoadingEnabled(isEnabled: Boolean) {
        loadingEnabled = isEnabled
    }

    fun resetAllPlayerLoadingStates() {
        playerIds.forEach { resetPlayerLoadingState(it) }
    }

    /**
     * While loading is disabled, this returns false without consulting the base class. Otherwise
     * the base class's buffer thresholds decide.
     */
    override fun shouldContinueLoading(parameters: LoadControl.Parameters): Boolean {
        return loadingEnabled && super.shouldContinueLoading(parameters)
    }

    override fun onPrepared(playerId: PlayerId) {
        super.onPrepared(playerId)
        playerIds += playerId
    }

    override fun onStopped(playerId: PlayerId) {
        // The id is removed before the base call, the reverse of onPrepared, which adds it after.
        playerIds -= playerId
        super.onStopped(playerId)
    }

    override fun onReleased(playerId: PlayerId) {
        playerIds -= playerId
        super.onReleased(playerId)
    }

    private companion object {
        const val DEFAULT_BUFFER_SEGMENT_SIZE = 64 * 1024
    }
}
