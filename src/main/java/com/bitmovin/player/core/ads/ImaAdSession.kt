/*
 * Drives one IMA AdsManager at a time for an ad item. playAd looks up the manager loaded for the
 * item, subscribes to the item's IMA event and error flows in the main scope, and starts the
 * manager. IMA events become player ad events, and the content is paused or resumed through
 * PlaybackService. finish is the single exit path for both the resume and the error case; it
 * clears current first, so later events and the playback controls do nothing until the next
 * playAd.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer
import com.bitmovin.player.core.advertising.AdItemState
import com.bitmovin.player.core.advertising.InternalAdConfig
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.playback.PlaybackService
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.time.TimeService
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Plays the ads of a loaded IMA ads manager: the content pauses when IMA asks for it, ad and break
 * events follow IMA's ad events, and the content resumes when IMA is done or fails.
 */
internal class ImaAdSession(
    private val videoAdPlayer: BitmovinVideoAdPlayer,
    private val store: PlaybackSession,
    scopeProvider: ScopeProvider,
    private val eventEmitter: DrmStore,
    private val playerConfig: PlayerConfig,
    private val adConfig: InternalAdConfig,
    private val timeService: TimeService,
    private val playbackService: PlaybackService,
    private val adManagerLoadPublisher: AdManagerLoadPublisher,
    private val adEventRelayProvider: AdsSession,
    private val imaAdsComponentsProvider: AdsManagerController,
) : AdSessionHolder {
    private val scope = scopeProvider.createMainScope()
    private var current: AdItemState? = null
    private var adsManager: AdsManager? = null
    private var jobs = emptyList<Job>()
    private var bufferTimeSinceLastAdProvider: (() -> Double)? = null

    fun setBufferTimeSinceLastAdProvider(provider: () -> Double) {
        bufferTimeSinceLastAdProvider = provider
    }

    /**
     * The relay's flows are cast here to SharedFlow of AdEvent and AdErrorEvent, a cast the
     * compiler cannot check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun playAd(adItemState: AdItemState) {
        val manager = imaAdsComponentsProvider.getAdsManager(adItemState)
        // Without a loaded manager, only a warning is emitted; current stays as it was, so a break
        // that is already playing keeps playing.
        if (manager == null) {
            eventEmitter.emit(PlayerEvent.Warning(PlayerWarningCode.AdvertisingGeneral, "No IMA ads manager loaded for ${adItemState.adItem.position}"))
            return
        }
        current = adItemState
        adsManager = manager
        val flows = adEventRelayProvider.getAdFlows(adItemState.adItem)
        // There is one job per flow; finish cancels both, so no events are collected after the
        // break ends.
        jobs = listOf(
            scope.launch { (flows.events as SharedFlow<AdEvent>).collect(::onAdEvent) },
            scope.launch { (flows.errors as SharedFlow<AdErrorEvent>).collect { onAdError(it) } },
        )
        adItemState.setActive(true)
        manager.start()
    }

    private fun onAdEvent(event: AdEvent) {
        val item = current ?: return
        // The IMA ad is converted on every event, including the ones ignored below; conversion
        // problems come back as Warning events.
        val ad = event.ad?.let { toAd(it, item.sourceConfig) { code, message -> eventEmitter.emit(PlayerEvent.Warning(code, message)) } }
        when (event.type) {
            // This only pauses the content; resuming happens in finish.
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> playbackService.setContentPlaying(false)
            // Missing values fall back to a duration of 0.0 and a skipOffset of -1.0, the same
            // marker for a non-skippable ad that LinearAdPlaybackController uses.
            AdEvent.AdEventType.STARTED -> eventEmitter.emit(
                PlayerEvent.AdStarted(
                    clientType = AdSourceType.Ima,
                    duration = event.ad?.duration ?: 0.0,
                    position = item.adItem.position,
                    skipOffset = event.ad?.skipTimeOffset ?: -1.0,
                    ad = ad,
                ),
            )
            AdEvent.AdEventType.COMPLETED -> eventEmitter.emit(PlayerEvent.AdFinished(ad))
            AdEvent.AdEventType.SKIPPED -> eventEmitter.emit(PlayerEvent.AdSkipped(ad))
            AdEvent.AdEventType.CLICKED -> eventEmitter.emit(PlayerEvent.AdClicked(ad?.clickThroughUrl))
            // Either signal ends the break. finish returns early if the other signal already ended
            // it, so AdBreakFinished is emitted only once per break.
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, AdEvent.AdEventType.ALL_ADS_COMPLETED -> finish()
            else -> Unit
        }
    }

    private fun onAdError(event: AdErrorEvent) {
        val item = current ?: return
        // Any IMA error ends the whole break and resumes the content, after reporting IMA's
        // numeric code and message.
        eventEmitter.emit(PlayerEvent.AdError(item.adItem, event.error.errorCodeNumber, event.error.message, item.adConfig))
        finish()
    }

    /**
     * The order matters: current is cleared and the collectors are cancelled before
     * AdBreakFinished goes out. Listeners that react to that event, such as AdManagerLoadPublisher
     * recording the end time, therefore see no ad playing. The break is reported with a null
     * AdBreak.
     */
    private fun finish() {
        val item = current ?: return
        current = null
        jobs.forEach { it.cancel() }
        eventEmitter.emit(PlayerEvent.AdBreakFinished(null))
        item.setCompleted(true)
        item.deactivate()
        playbackService.setContentPlaying(true)
    }

    override fun isAd(): Boolean = current != null

    override fun pause() {
        if (current != null) adsManager?.pause()
    }

    override fun play() {
        if (current != null) adsManager?.resume()
    }

    override fun skip() {
        if (current != null) adsManager?.skip()
    }

    /**
     * Unlike finish, this emits no events and leaves content playback and the item's state as they
     * are.
     */
    override fun release() {
        scope.cancel()
        current = null
    }
}
