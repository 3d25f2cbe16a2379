/*
 * Wraps a MediaSource so that each timeline it reports passes through timelineWrapper, is stored
 * in the MediaPeriodManager and is reported to the MediaSourceManager before the player's caller
 * sees it. Period creation and release go through the manager, so the player gets the same
 * PreparingMediaPeriod that may already be preparing. Listener, enable, disable and media item
 * calls are forwarded unchanged. prepareSource must run before releaseSource, because the internal
 * caller is only assigned in prepareSource.
 */
package com.bitmovin.player.core.period

import android.os.Handler
import com.bitmovin.media3.common.MediaItem
import com.bitmovin.media3.common.Timeline
import com.bitmovin.media3.datasource.TransferListener
import com.bitmovin.media3.exoplayer.analytics.PlayerId
import com.bitmovin.media3.exoplayer.drm.DrmSessionEventListener
import com.bitmovin.media3.exoplayer.source.MediaPeriod
import com.bitmovin.media3.exoplayer.source.MediaSource
import com.bitmovin.media3.exoplayer.source.MediaSource.MediaPeriodId
import com.bitmovin.media3.exoplayer.source.MediaSource.MediaSourceCaller
import com.bitmovin.media3.exoplayer.source.MediaSourceEventListener
import com.bitmovin.media3.exoplayer.upstream.Allocator
import java.io.IOException

internal class TimelineMediaSource(
    private val mediaSource: MediaSource,
    private val periodManager: MediaPeriodManager,
    private val mediaSourceListener: MediaSourceManager,
    private val timelineWrapper: (Timeline) -> Timeline,
) : MediaSource {

    /**
     * Registered with the inner source in prepareSource and used again to release it. Reading it
     * before prepareSource throws UninitializedPropertyAccessException.
     */
    private lateinit var internalCaller: MediaSourceCaller

    override fun addDrmEventListener(handler: Handler, eventListener: DrmSessionEventListener) {
        mediaSource.addDrmEventListener(handler, eventListener)
    }

    override fun addEventListener(handler: Handler, eventListener: MediaSourceEventListener) {
        mediaSource.addEventListener(handler, eventListener)
    }

    override fun disable(caller: MediaSourceCaller) {
        mediaSource.disable(caller)
    }

    override fun enable(caller: MediaSourceCaller) {
        mediaSource.enable(caller)
    }

    override fun getInitialTimeline(): Timeline? {
        return mediaSource.initialTimeline?.let(::wrapTimeline)
    }

    override fun getMediaItem(): MediaItem {
        return mediaSource.mediaItem
    }

    @Throws(IOException::class)
    override fun maybeThrowSourceInfoRefreshError() {
        mediaSource.maybeThrowSourceInfoRefreshError()
    }

    override fun prepareSource(caller: MediaSourceCaller, mediaTransferListener: TransferListener?, playerId: PlayerId) {
        internalCaller = MediaSourceCaller { _, timeline ->
            val wrappedTimeline = wrapTimeline(timeline).also {
                periodManager.setTimeline(it)
            }
            mediaSourceListener.updateTimeline(this, wrappedTimeline)
            caller.onSourceInfoRefreshed(this, wrappedTimeline)
        }

        mediaSource.prepareSource(internalCaller, mediaTransferListener, playerId)
        mediaSourceListener.addSource(this)
    }

    override fun releasePeriod(mediaPeriod: MediaPeriod) {
        periodManager.releasePeriod(mediaPeriod)
    }

    override fun releaseSource(caller: MediaSourceCaller) {
        // The inner source was prepared with internalCaller rather than the player's caller, so
        // internalCaller is what gets released.
        mediaSource.releaseSource(internalCaller)
        mediaSourceListener.removeSource(this)
    }

    override fun removeDrmEventListener(eventListener: DrmSessionEventListener) {
        mediaSource.removeDrmEventListener(eventListener)
    }

    override fun removeEventListener(eventListener: MediaSourceEventListener) {
        mediaSource.removeEventListener(eventListener)
    }

    override fun createPeriod(
        id: MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long,
    ): PreparingMediaPeriod {
        // createPeriod initializes the wrapper for the id's uid, creating it if needed, and
        // getPeriod returns that same map entry.
        periodManager.createPeriod(id, allocator, startPositionUs)

        return periodManager.getPeriod(id)
    }

    private fun wrapTimeline(timeline: Timeline): Timeline {
        return timelineWrapper(timeline)
    }
}
