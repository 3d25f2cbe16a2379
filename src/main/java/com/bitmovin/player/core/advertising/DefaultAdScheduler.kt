/*
 * Keeps a sorted list of scheduled ads and reacts to playhead changes, playback state changes,
 * first-frame renders and new schedulings by preloading ads whose preload point is due and, while
 * playing, handing reached ads to adPlayer. Flow collectors run in a main scope created at
 * construction, and release cancels that scope and unregisters the first-frame listener. A source
 * change after the first collected value clears the whole schedule. Ads that report ERROR are
 * dropped through the shared statusListener.
 */
package com.bitmovin.player.core.advertising

import android.view.ViewGroup
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.casting.ConnectionStateUtils
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.playback.PlaybackState
import com.bitmovin.player.core.playback.PlaybackStateUtils
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.time.TimeService
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

internal class DefaultAdScheduler(
    private val store: PlaybackSession,
    private val eventEmitter: DrmStore,
    scopeProvider: ScopeProvider,
    private val playerConfig: PlayerConfig,
    private val timeService: TimeService,
    private val adLoader: AdController,
    private val adPlayer: AdPlaybackController,
    private var adContainer: ViewGroup?,
) : AdBreakHandler,AdViewAttacher {
    private val scope = scopeProvider.createMainScope()
    /**
     * Never changed in place: every add or remove builds a new list, which stays in adComparator
     * order.
     */
    private var scheduledAds = listOf<AdItemState>()
    /**
     * clearSchedule does not reset this, so AdScheduled numbers keep counting across sources.
     */
    private var adScheduleCount = 0
    private val adComparator = AdPositionComparator(timeService.duration)
    /**
     * True only when the last non-playing update found a reached ad; isReady reports it.
     */
    private var adActive = false

    private val statusListener: AdLoadStateListener = AdLoadStateListener { adItem, status ->
        if (status == AdLoadState.ERROR) {
            removeAdItem(adItem)
        }
    }

    init {
        scope.launch {
            // Finished counts as playing, so an ad reached at the end can still play. Loading is
            // allowed in any state except Initial. For example, a paused state that is not active
            // gives playing false and loadAds true.
            combine(
                store.playbackState.playheadTime.flow,
                store.playbackState.playbackState.flow
            ) { time, state ->
                val playing = PlaybackStateUtils.isActive(state) || state == PlaybackState.Finished
                updateAdState(time, playing, playing || state != PlaybackState.Initial)
            }.collect()
        }

        scope.launch {
            // Skipping the first collected value means only later source changes clear the
            // schedule.
            store.playbackState.source.flow.drop(1).collect {
                clearSchedule()
            }
        }

        eventEmitter.on(PlayerEvent.RenderFirstFrame::class, this::onRenderFirstFrame)
    }

    override fun reset() {
        // Forces both loading and playing of due ads at the current playhead, whatever the
        // playback state.
        updateAdState(store.playbackState.playheadTime.value, true, true)
    }

    fun clearSchedule() {
        scheduledAds = listOf()
        adLoader.start()
        adActive = false
        eventEmitter.emit(PlayerEvent.Info("Cleared ad schedule"))
    }

    override fun release() {
        eventEmitter.off(this::onRenderFirstFrame)
        scope.cancel()
        clearSchedule()
    }

    override fun scheduleAd(scheduledAdItem: AdItemState) {
        addAdItem(scheduledAdItem)
    }

    private fun updateSortTime(time: Double) {
        adComparator.time = time
        scheduledAds = scheduledAds.sortedWith(adComparator)
    }

    private fun destroyExpiredAds(
        time: Double,
        duration: Double?
    ) {
        // The loop keeps walking the list it started with, because -= assigns a new list instead
        // of modifying this one.
        for (ad in scheduledAds) {
            if (AdPositionUtils.isPositionReached(ad, time, duration)) {
                ad.removeStatusListener(statusListener)
                ad.status = AdLoadState.DESTROYED
                scheduledAds -= ad
            }
        }
    }

    private fun playDueAds(time: Double, duration: Double?) {
        for (ad in scheduledAds) {
            if (canPlayAd(ad, time, duration)) {
                ad.removeStatusListener(statusListener)
                scheduledAds -= ad
                adPlayer.playAd(ad)
            }
        }
    }

    private fun removeAdItem(scheduledAdItem: AdItemState) {
        scheduledAdItem.removeStatusListener(statusListener)
        scheduledAds -= scheduledAdItem
    }

    private fun addAdItem(scheduledAdItem: AdItemState) {
        scheduledAdItem.addStatusListener(statusListener)
        // updateAdState runs right away, so an ad whose position is already reached plays at once
        // if playback is active.
        scheduledAds = (scheduledAds + scheduledAdItem).sortedWith(adComparator)
        adScheduleCount++
        eventEmitter.emit(PlayerEvent.AdScheduled(adScheduleCount))

        val isPlaying = PlaybackStateUtils.isActive(store.playbackState.playbackState.value)
        updateAdState(store.playbackState.playheadTime.value, isPlaying, isPlaying)
    }

    private fun onRenderFirstFrame(event: PlayerEvent.RenderFirstFrame) {
        // A first rendered frame always allows preloading, even if playback is not yet active.
        updateAdState(
            store.playbackState.playheadTime.value,
            PlaybackStateUtils.isActive(store.playbackState.playbackState.value),
            true
        )
    }

    private fun onTimeUpdate(time: Double) {
        // Re-sorts only when the comparator's time value actually changes.
        if (time != adComparator.time) {
            updateSortTime(time)
        }
    }

    private fun canPlayAd(ad: AdItemState, time: Double, duration: Double?): Boolean {
        val posReached = AdPositionUtils.isPositionReached(ad, time, duration)
        val progProgressive = ad.adHandler == AdSource2.Progressive
        val progBitmovin = ad.adHandler == AdSource2.Bitmovin
        // Progressive and Bitmovin ads play regardless of the container; any other handler needs
        // matchesContainer(adContainer).
        return posReached && (progProgressive || progBitmovin || ad.matchesContainer(adContainer))
    }

    private fun loadDueAds(time: Double, duration: Double?) {
        for (ad in scheduledAds) {
            // Ads in any status other than NOT_LOADED are skipped, so only those ads are sent to
            // adLoader.play.
            if (ad.status == AdLoadState.NOT_LOADED &&
                AdPositionUtils.isPreloadDue(ad, time, duration)) {
                adLoader.play(ad)
            }
        }
    }

    private fun updateAdState(time: Double, isPlaying: Boolean, loadAds: Boolean) {
        // A duration of -1.0 becomes null before it is passed to the position helpers.
        val duration = if (timeService.duration == -1.0) null else timeService.duration

        // While casting nothing is loaded or played. Reached ads are destroyed only if
        // discardAdsWhileCasting is set; otherwise they stay scheduled.
        if (ConnectionStateUtils.isCasting(store.connection.state.value)) {
            if (playerConfig.tweaksConfig.discardAdsWhileCasting) {
                // While casting, reached ads are discarded instead of played.
                destroyExpiredAds(time, duration)
            }
            return
        }

        if (duration != null) {
            onTimeUpdate(duration)
        }

        if (loadAds) {
            loadDueAds(time, duration)
        }

        if (isPlaying) {
            // While playing, adActive is cleared and reached ads are handed off. When not playing,
            // adActive instead reflects whether any ad is reached at the store's current playhead.
            adActive = false
            playDueAds(time, duration)
        } else {
            adActive = scheduledAds.any {
                AdPositionUtils.isPositionReached(
                    it,
                    store.playbackState.playheadTime.value,
                    duration
                )
            }
        }
    }

    override fun isReady(): Boolean {
        return adActive
    }

    override fun attachTo(viewGroup: ViewGroup?) {
        // A new container takes effect in canPlayAd at the next update, not immediately.
        adContainer = viewGroup
    }
}
