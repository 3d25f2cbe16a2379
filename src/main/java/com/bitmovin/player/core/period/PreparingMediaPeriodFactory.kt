/*
 * Constructs a PreparingMediaPeriod from an inner period that already exists, the
 * DelegatingAllocator it was created with, its internal id and three callbacks. Each argument is
 * passed through in the same order without further processing.
 */
package com.bitmovin.player.core.period

import com.bitmovin.media3.exoplayer.source.MediaPeriod
import com.bitmovin.media3.exoplayer.source.MediaSource.MediaPeriodId
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection
import com.bitmovin.player.core.datasource.DelegatingAllocator

internal fun createPreparingMediaPeriod(
    mediaPeriod: MediaPeriod,
    lateinitAllocator: DelegatingAllocator,
    internalMediaPeriodId: MediaPeriodId,
    onInternallyPrepared: (MediaPeriod) -> Unit,
    onContinueLoadingRequested: () -> Unit,
    onTracksSelectedCallback: (Array<ExoTrackSelection?>) -> Unit,
): PreparingMediaPeriod {
    return PreparingMediaPeriod(
        mediaPeriod,
        lateinitAllocator,
        internalMediaPeriodId,
        onInternallyPrepared,
        onContinueLoadingRequested,
        onTracksSelectedCallback,
    )
}
