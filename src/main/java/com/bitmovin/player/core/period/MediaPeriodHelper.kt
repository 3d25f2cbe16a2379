/*
 * Builds PreparingMediaPeriod wrappers around the periods of a MediaSource, and unwraps them
 * again. create passes its callbacks to createPreparingPeriod, which creates the inner period with
 * a fresh DelegatingAllocator and hands the period, the allocator and the id to the factory.
 * unwrap turns a WrappedMediaPeriod back into its unwrappedPeriod, so a source can release the
 * period it created.
 */
package com.bitmovin.player.core.period

import com.bitmovin.media3.exoplayer.source.MediaPeriod
import com.bitmovin.media3.exoplayer.source.MediaSource
import com.bitmovin.media3.exoplayer.source.MediaSource.MediaPeriodId
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection
import com.bitmovin.player.core.datasource.DelegatingAllocator

internal fun MediaSource.create(
    periodUid: Any,
    onInternallyPrepared: (MediaPeriod) -> Unit,
    onContinueLoadingRequested: () -> Unit,
    onTracksSelected: (Array<ExoTrackSelection?>) -> Unit,
): PreparingMediaPeriod {
    return createPreparingPeriod(
        source = this,
        periodUid = periodUid,
        onInternallyPrepared = onInternallyPrepared,
        onContinueLoadingRequested = onContinueLoadingRequested,
        onTracksSelected = onTracksSelected,
    )
}

internal fun MediaPeriod.unwrap(): MediaPeriod {
    return unwrapDelegate(mediaPeriod = this)
}

private fun unwrapDelegate(mediaPeriod: MediaPeriod): MediaPeriod {
    return if (mediaPeriod is WrappedMediaPeriod) {
        mediaPeriod.unwrappedPeriod
    } else {
        mediaPeriod
    }
}

private fun createPreparingPeriod(
    source: MediaSource,
    periodUid: Any,
    onInternallyPrepared: (MediaPeriod) -> Unit,
    onContinueLoadingRequested: () -> Unit,
    onTracksSelected: (Array<ExoTrackSelection?>) -> Unit,
): PreparingMediaPeriod {
    // The id carries only the period uid, so the inner period exists before the player has
    // supplied its own MediaPeriodId or allocator. PreparingMediaPeriod.initialize assigns those
    // later on this same allocator object.
    val id = MediaPeriodId(periodUid)
    val allocator = DelegatingAllocator()
    // The start position is always 0 here; the player's real start position arrives through
    // initialize or prepare.
    val period = source.createPeriod(id, allocator, 0)

    return createPreparingMediaPeriod(
        period,
        allocator,
        id,
        onInternallyPrepared,
        onContinueLoadingRequested,
        onTracksSelected,
    )
}
