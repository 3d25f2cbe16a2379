/*
 * Wraps a MediaPeriod so it can be prepared internally, before the player asks for it, while still
 * serving the player's own prepare call later. Every player-facing MediaPeriod call is forwarded
 * to the wrapped period. The wrapper registers itself as that period's callback, so it can report
 * preparation, loading requests and track selections through its constructor lambdas before
 * passing events on through PeriodCallbackRelay. One lock guards the flags and the pending seek,
 * so prepare, prepareInternal and onPrepared see a consistent state.
 */
package com.bitmovin.player.core.period

import com.bitmovin.media3.exoplayer.LoadingInfo
import com.bitmovin.media3.exoplayer.SeekParameters
import com.bitmovin.media3.exoplayer.source.MediaPeriod
import com.bitmovin.media3.exoplayer.source.MediaSource.MediaPeriodId
import com.bitmovin.media3.exoplayer.source.SampleStream
import com.bitmovin.media3.exoplayer.source.TrackGroupArray
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection
import com.bitmovin.media3.exoplayer.upstream.Allocator
import com.bitmovin.player.core.datasource.DelegatingAllocator
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class PreparingMediaPeriod(
    private val mediaPeriod: MediaPeriod,
    private val lateinitAllocator: DelegatingAllocator,
    val internalMediaPeriodId: MediaPeriodId,
    private val onInternallyPrepared: (MediaPeriod) -> Unit,
    private val onContinueLoadingRequestedCallback: () -> Unit,
    private val onTracksSelectedCallback: (Array<ExoTrackSelection?>) -> Unit,
) : MediaPeriod, MediaPeriod.Callback, WrappedMediaPeriod {
    /**
     * Set once prepareInternal starts the wrapped period's preparation, and never cleared.
     */
    private var preparing = false
    private var prepared = false
    private var externalPeriodId: MediaPeriodId? = null
    /**
     * Start position to seek to once preparation finishes; null when no seek is owed.
     */
    private var pendingSeekPositionUs: Long? = null
    private val callbackRelay = PeriodCallbackRelay(this)
    private val lock = ReentrantLock()

    override fun getPeriod(): MediaPeriod = mediaPeriod

    override fun continueLoading(loadingInfo: LoadingInfo): Boolean {
        return period.continueLoading(loadingInfo)
    }

    override fun discardBuffer(positionUs: Long, toKeyframe: Boolean) {
        period.discardBuffer(positionUs, toKeyframe)
    }

    override fun getAdjustedSeekPositionUs(positionUs: Long, seekParameters: SeekParameters): Long {
        return period.getAdjustedSeekPositionUs(positionUs, seekParameters)
    }

    override fun getBufferStartPositionUs(): Long {
        return period.bufferStartPositionUs
    }

    override fun getBufferedPositionUs(): Long {
        return period.bufferedPositionUs
    }

    override fun getNextLoadPositionUs(): Long {
        return period.nextLoadPositionUs
    }

    override fun getTrackGroups(): TrackGroupArray {
        return period.trackGroups
    }

    override fun isLoading(): Boolean {
        return period.isLoading
    }

    @Throws(IOException::class)
    override fun maybeThrowPrepareError() {
        period.maybeThrowPrepareError()
    }

    override fun onContinueLoadingRequested(source: MediaPeriod) {
        onContinueLoadingRequestedCallback.invoke()
        callbackRelay.onContinueLoadingRequested(source)
    }

    override fun onPrepared(sourcePeriod: MediaPeriod) {
        lock.withLock {
            onInternallyPrepared.invoke(period)
            callbackRelay.onPrepared(sourcePeriod)
            // The seek runs before prepared is set, so a prepare call waiting on the lock sees
            // both the seek done and the flag true together.
            pendingSeekPositionUs?.let { seekToUs(it) }
            pendingSeekPositionUs = null
            prepared = true
        }
    }

    override fun prepare(callback: MediaPeriod.Callback, positionUs: Long) {
        lock.withLock {
            // While an internal preparation is running, the seek is deferred until it has finished.
            pendingSeekPositionUs = when {
                // Example: if prepareInternal(0) is running and the player calls prepare at
                // 5_000_000, that position is stored and onPrepared seeks there. If the period is
                // already prepared, it seeks at once. Otherwise preparation starts at that
                // position.
                prepared -> {
                    seekToUs(positionUs)
                    null
                }
                preparing -> positionUs
                else -> {
                    prepareInternal(positionUs)
                    null
                }
            }
        }
        callbackRelay.setCallback(callback)
    }

    override fun readDiscontinuity(): Long {
        return period.readDiscontinuity()
    }

    override fun reevaluateBuffer(positionUs: Long) {
        period.reevaluateBuffer(positionUs)
    }

    override fun seekToUs(positionUs: Long): Long {
        return period.seekToUs(positionUs)
    }

    override fun selectTracks(
        selections: Array<ExoTrackSelection?>,
        mayRetainStreamFlags: BooleanArray,
        streams: Array<SampleStream?>,
        streamResetFlags: BooleanArray,
        positionUs: Long,
    ): Long {
        val selectedTracks = period.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, positionUs)

        // The selections are reported after the wrapped period has applied them; the method
        // returns the wrapped period's position unchanged.
        onTracksSelectedCallback.invoke(selections)

        return selectedTracks
    }

    fun initialize(
        mediaPeriodId: MediaPeriodId,
        allocator: Allocator,
        positionUs: Long,
    ) {
        this.externalPeriodId = mediaPeriodId
        // The wrapped period was created with this same DelegatingAllocator, so this hands the
        // player's allocator to an object that period already holds.
        this.lateinitAllocator.allocator = allocator
        // Kept as a pending seek; a later prepare call always overwrites it with the value from
        // its own state check.
        pendingSeekPositionUs = positionUs
    }

    fun prepareInternal(positionUs: Long = 0) {
        lock.withLock {
            // Repeated calls are ignored, so the initial preparation from MediaPeriodManager and a
            // later player prepare start the wrapped period at most once.
            if (preparing) return
            preparing = true
            period.prepare(this, positionUs)
        }
    }
}
