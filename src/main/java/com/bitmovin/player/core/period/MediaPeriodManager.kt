/*
 * Keeps one PreparingMediaPeriod per period uid for a MediaSource, and can start preparing the
 * first period as soon as a timeline with periods arrives. getOrCreatePeriod creates periods
 * lazily, and their callbacks report preparation, loading requests and track selections to the
 * MediaSourceManager. createPeriod then initializes that shared instance with the player's id and
 * allocator. releasePeriod releases the inner period and drops the map entry. All map access goes
 * through synchronized methods.
 */
package com.bitmovin.player.core.period

import com.bitmovin.media3.common.Timeline
import com.bitmovin.media3.exoplayer.source.MediaPeriod
import com.bitmovin.media3.exoplayer.source.MediaSource
import com.bitmovin.media3.exoplayer.source.MediaSource.MediaPeriodId
import com.bitmovin.media3.exoplayer.upstream.Allocator

internal class MediaPeriodManager(
    private val mediaSource: MediaSource,
    private val mediaSourceListener: MediaSourceManager,
    private val createInitialPeriod: Boolean,
) {
    private var timeline: Timeline? = null
    private val periodsByUid = mutableMapOf<Any, PreparingMediaPeriod>()

    fun setTimeline(timeline: Timeline) {
        val previousTimeline = this.timeline

        this.timeline = timeline

        // Triggers only on the change from no periods to some periods. A first timeline with 3
        // periods prepares index 0, a later 3-period update does nothing, and a 0-period timeline
        // followed by a 2-period one triggers again.
        if ((previousTimeline == null || previousTimeline.periodCount == 0) && timeline.periodCount > 0) {
            prepareInitialPeriod()
        }
    }

    @Synchronized
    fun createPeriod(externalMediaPeriodId: MediaPeriodId, allocator: Allocator, startPositionUs: Long) {
        getOrCreatePeriod(externalMediaPeriodId.periodUid).initialize(externalMediaPeriodId, allocator, startPositionUs)
    }

    fun getPeriod(mediaPeriodId: MediaPeriodId): PreparingMediaPeriod {
        return getOrCreatePeriod(mediaPeriodId.periodUid)
    }

    @Synchronized
    fun releasePeriod(mediaPeriod: MediaPeriod) {
        mediaSource.releasePeriod(mediaPeriod.unwrap())
        if (mediaPeriod is PreparingMediaPeriod) {
            // The map is keyed by the internal id's uid, so a later request for that uid builds a
            // new wrapper.
            periodsByUid.remove(mediaPeriod.internalMediaPeriodId.periodUid)
        }
    }

    private fun getPeriodAt(index: Int): PreparingMediaPeriod {
        // Throws IllegalStateException if setTimeline has not been called yet.
        val timeline = checkNotNull(timeline) {
            "Can not create a period for index, if no timeline is known"
        }

        val periodUid = timeline.getUidOfPeriod(index)

        return getOrCreatePeriod(periodUid)
    }

    @Synchronized
    private fun getOrCreatePeriod(periodUid: Any): PreparingMediaPeriod {
        return periodsByUid.getOrPut(periodUid) {
            mediaSource.create(
                periodUid,
                onInternallyPrepared = { period -> mediaSourceListener.registerPeriod(periodUid, period) },
                onContinueLoadingRequested = mediaSourceListener::reset,
                onTracksSelected = { selectedTracks -> mediaSourceListener.selectTracks(periodUid, selectedTracks) },
            )
        }
    }

    @Synchronized
    private fun prepareInitialPeriod() {
        if (!createInitialPeriod) {
            return
        }

        getPeriodAt(0).prepareInternal()
    }
}
