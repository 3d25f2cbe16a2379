/*
 * Plays one loaded linear ad at a time in the shared BitmovinVideoAdPlayer. playAd starts a loaded
 * item or waits for it to load. start pauses the content, emits AdBreakStarted and plays the
 * item's source. The ad player's callbacks then drive AdStarted and, on complete or error, finish.
 * current is the single flag for an ad in progress: it blocks a second start and otherwise turns
 * the controls into no-ops.
 */
package com.bitmovin.player.core.advertising

import android.view.ViewGroup
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.LinearAd
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.playback.PlaybackService
import java.util.UUID
import com.bitmovin.player.api.advertising.AdSourceType as ClientType

/**
 * Plays loaded linear ads in the ad player in place of the main content: the content pauses, the ad
 * break and its ad start, and when the ad completes, fails or is skipped the break ends and the content
 * resumes. An item that is still loading plays once it is loaded.
 */
internal class LinearAdPlaybackController(
    private val clientType: ClientType,
    private val videoAdPlayer: BitmovinVideoAdPlayer,
    private val playbackService: PlaybackService,
    private val eventEmitter: DrmStore,
) : AdPlaybackController, AdViewAttacher {
    private var current: AdItemState? = null
    private var adBreak: AdBreakBase? = null
    /**
     * Guards against the ad player reporting onStart more than once for the same ad.
     */
    private var started = false

    private val adCallback = object : AdPlaybackListener {
        override fun onStart() = onAdStarted()

        // The ad is read before finish clears current. Without a current ad, finish returns early
        // and nothing is emitted.
        override fun onComplete() = finish(PlayerEvent.AdFinished(current?.ad))

        override fun onError() {
            val item = current ?: return
            eventEmitter.emit(PlayerEvent.AdError(item.adItem, AD_PLAYBACK_ERROR, "The ad could not be played", item.adConfig))
            finish(null)
        }
    }

    init {
        videoAdPlayer.addVideoAdPlayerCallback(adCallback)
    }

    override fun playAd(adItemState: AdItemState) {
        // Items in ERROR or DESTROYED are dropped; any other status waits for LOADED.
        when (adItemState.status) {
            AdLoadState.LOADED -> start(adItemState)
            AdLoadState.ERROR, AdLoadState.DESTROYED -> Unit
            else -> adItemState.addStatusListener(object : AdLoadStateListener {
                override fun onLoadStateChanged(adItemState: AdItemState, adLoadState: AdLoadState) {
                    // The listener removes itself at LOADED or at a terminal state, so it calls
                    // start at most once.
                    if (adLoadState == AdLoadState.LOADED || AdStatusUtils.isTerminal(adLoadState)) {
                        adItemState.removeStatusListener(this)
                    }
                    if (adLoadState == AdLoadState.LOADED) {
                        start(adItemState)
                    }
                }
            })
        }
    }

    private fun start(item: AdItemState) {
        val sourceConfig = item.sourceConfig
        // An item that arrives while another plays is dropped, not queued; an item without a
        // source never starts either.
        if (current != null || sourceConfig == null) return
        current = item
        started = false
        item.setActive(true)
        playbackService.setContentPlaying(false)
        // The break time is the requested offset run through applyOffsetValue, or
        // applyOffsetValue(0.0) when no offset was requested.
        val breakTime = item.requestedOffset?.let { item.applyOffsetValue(it) } ?: item.applyOffsetValue(0.0)
        adBreak = AdBreakBase(UUID.randomUUID().toString(), breakTime, listOfNotNull(item.ad), item.metadata?.replaceContentDuration)
        eventEmitter.emit(PlayerEvent.AdBreakStarted(adBreak))
        videoAdPlayer.load(sourceConfig)
        videoAdPlayer.play()
    }

    private fun onAdStarted() {
        val item = current ?: return
        if (started) return
        started = true
        val ad: Ad? = item.ad
        // The duration uses the ad's own value when it is positive and otherwise
        // videoAdPlayer.duration; for example, a VAST duration of 0.0 falls back to the player's.
        // A skipOffset of -1.0 marks an ad without a skip offset.
        eventEmitter.emit(
            PlayerEvent.AdStarted(
                clientType = clientType,
                clickThroughUrl = ad?.clickThroughUrl,
                indexInQueue = 0,
                duration = (ad as? LinearAd)?.duration?.takeIf { it > 0 } ?: videoAdPlayer.duration,
                timeOffset = adBreak?.scheduleTime ?: 0.0,
                position = item.adItem.position,
                skipOffset = (ad as? LinearAd)?.skippableAfter ?: -1.0,
                ad = ad,
            ),
        )
    }

    /**
     * current is cleared first, so callbacks fired during unload or resume return early. The end
     * event precedes AdBreakFinished, and the content resumes last, after the ad player is
     * unloaded.
     */
    private fun finish(endEvent: PlayerEvent?) {
        val item = current ?: return
        current = null
        endEvent?.let(eventEmitter::emit)
        eventEmitter.emit(PlayerEvent.AdBreakFinished(adBreak))
        adBreak = null
        item.setCompleted(true)
        item.deactivate()
        videoAdPlayer.unload()
        playbackService.setContentPlaying(true)
    }

    override fun isAd(): Boolean = current != null

    override fun pause() {
        if (current != null) videoAdPlayer.pause()
    }

    override fun play() {
        if (current != null) videoAdPlayer.play()
    }

    /**
     * Skips the playing ad once its skip offset is reached; an ad without one cannot be skipped.
     */
    override fun skip() {
        val ad = current?.ad as? LinearAd ?: return
        val skippableAfter = ad.skippableAfter ?: return
        // For example, with skippableAfter 5.0, a skip at 4.2 seconds does nothing, and one at 5.0
        // skips the ad and finishes with AdSkipped.
        if (videoAdPlayer.currentTime >= skippableAfter) {
            videoAdPlayer.skip()
            finish(PlayerEvent.AdSkipped(ad))
        }
    }

    /**
     * Stops listening to the ad player; an ad that is playing is neither finished nor unloaded.
     */
    override fun release() {
        videoAdPlayer.removeVideoAdPlayerCallback(adCallback)
        current = null
    }

    override fun attachTo(viewGroup: ViewGroup?) {}

    private companion object {
        /**
         * Sent as the error code of every AdError raised from the ad player's onError.
         */
        const val AD_PLAYBACK_ERROR = 1201
    }
}
