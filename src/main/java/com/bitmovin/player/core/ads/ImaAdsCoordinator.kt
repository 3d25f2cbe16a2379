/*
 * Wires the IMA ad pieces together for the player: it turns an AdItem into an IMA-typed
 * AdItemState, and builds ad handlers and ad sessions through the ImaDependencyFactory. The same
 * relay registry, AdsManager store, loader controller and content observer instances are passed
 * into every handler and session, so they all share that state. When an item's status turns
 * DESTROYED, its AdsManager and per-item loader are released, and dispose tears down the shared
 * collaborators.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer
import com.bitmovin.player.core.advertising.AdItemState
import com.bitmovin.player.core.advertising.AdLoadState
import com.bitmovin.player.core.advertising.AdSourceType
import com.bitmovin.player.core.advertising.AdViewGroupHolder
import com.bitmovin.player.core.advertising.InternalAdConfig
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.playback.PlaybackService
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.time.TimeService

internal class ImaAdsCoordinator(
    private val imaDependencyCreator: ImaDependencyFactory,
    private val scopeProvider: ScopeProvider,
    private val store: PlaybackSession,
    private val eventEmitter: DrmStore,
    private val deficiencyService: DeficiencyService,
    private val playerConfig: PlayerConfig,
    private val adConfig: InternalAdConfig,
    private val timeService: TimeService,
    private val playbackService: PlaybackService,
    private val adViewGroupHolder: AdViewGroupHolder,
    private val imaAdEventRelayProvider: AdsSession,
    private val imaAdBreakTranslator: AdsPlayerAttachment,
    private val imaAdsComponentsProvider: AdsManagerController,
    private val imaMainContentObserver: AdsController,
    private val imaAdLoaderProvider: AdsLoaderController
) : AdSourceController {

    /**
     * Every handler and session built here shares these collaborators, so disposing them ends them
     * for all of them at once.
     */
    override fun dispose() {
        imaAdEventRelayProvider.dispose()
        imaAdBreakTranslator.dispose()
        imaAdsComponentsProvider.dispose()
        imaMainContentObserver.dispose()
    }

    override fun createAdSource(adItem: AdItem): AdItemState {
        val adItemState = AdItemState(adItem, AdSourceType.Ima)
        imaAdBreakTranslator.attachPlayer(adItemState)
        // One listener is registered per created state, and it acts only on DESTROYED, as handled
        // in onAdBreakStatusChanged.
        adItemState.addStatusListener { item, status ->
            onAdBreakStatusChanged(item, status)
        }
        return adItemState
    }

    private fun onAdBreakStatusChanged(item: AdItemState, status: AdLoadState) {
        if (status == AdLoadState.DESTROYED) {
            // Drops the AdsManager stored for this item, then calls bindPlayer, which in
            // ImaAdsLoaderManager releases a loader built for this item alone and does nothing for
            // a reused one.
            imaAdsComponentsProvider.detachAdsManager(item)
            imaAdLoaderProvider.bindPlayer(item)
        }
    }

    override fun createAdHandler(videoAdPlayer: BitmovinVideoAdPlayer): ImaAdsController {
        // The ad playback controller gets a callback that forwards each event it produces to
        // eventEmitter.
        return imaDependencyCreator.createImaAdsController(
            store,
            eventEmitter,
            deficiencyService,
            adConfig,
            timeService,
            imaDependencyCreator.createAdPlaybackController(videoAdPlayer, imaMainContentObserver) { eventEmitter.emit(it) },
            imaDependencyCreator,
            adViewGroupHolder.viewGroup,
            imaAdEventRelayProvider,
            imaAdsComponentsProvider,
            scopeProvider,
            imaAdLoaderProvider
        )
    }

    override fun createAdSession(videoAdPlayer: BitmovinVideoAdPlayer): ImaAdSession {
        // One publisher instance is passed to both the session and the buffer-time provider.
        val adManagerLoadPublisher = imaDependencyCreator.createAdManagerLoadPublisher(eventEmitter, timeService)
        return imaDependencyCreator.createAdSession(
            videoAdPlayer,
            store,
            scopeProvider,
            eventEmitter,
            playerConfig,
            adConfig,
            timeService,
            playbackService,
            adManagerLoadPublisher,
            imaAdEventRelayProvider,
            imaAdsComponentsProvider,
        ).also {
            // The provider is built after the session because it takes the session as input, and
            // it is then set on both the session and the video ad player.
            val bufferTimeSinceLastAdProvider =
                imaDependencyCreator.createBufferTimeSinceLastAdProvider(it, videoAdPlayer, adManagerLoadPublisher)
            it.setBufferTimeSinceLastAdProvider(bufferTimeSinceLastAdProvider)
            videoAdPlayer.setBufferTimeSinceLastAdProvider(bufferTimeSinceLastAdProvider)
        }
    }
}
