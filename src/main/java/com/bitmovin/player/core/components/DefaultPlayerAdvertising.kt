/*
 * Gives a player its ad handling, and builds the whole ad stack lazily. The stack is a coordinator
 * over progressive, VAST-loading and optional IMA ad sources, a loader dispatcher and a player
 * dispatcher fed by it, a scheduler, and a view handler. Scheduling an ad is the only call that
 * forces the stack into existence. isAd, skipAd and dispose first check whether it exists, and
 * otherwise answer false or do nothing. The ad view group lives in a holder created up front, so
 * it can be set before or after the stack is built.
 */
package com.bitmovin.player.core.components

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.adplayer.DefaultPlayer
import com.bitmovin.player.core.ads.AdEventRelayRegistry
import com.bitmovin.player.core.ads.AdSourceController
import com.bitmovin.player.core.ads.AdsController
import com.bitmovin.player.core.ads.ImaAdBreakTracker
import com.bitmovin.player.core.ads.ImaAdsCoordinator
import com.bitmovin.player.core.ads.ImaAdsLoaderManager
import com.bitmovin.player.core.ads.ImaConfig
import com.bitmovin.player.core.ads.ImaDependencyFactory
import com.bitmovin.player.core.ads.ScheduledAdsManagerStore
import com.bitmovin.player.core.advertising.AdCoordinator
import com.bitmovin.player.core.advertising.AdErrorForwarder
import com.bitmovin.player.core.advertising.AdLoaderDispatcher
import com.bitmovin.player.core.advertising.AdPlayerDispatcher
import com.bitmovin.player.core.advertising.AdPlayerHolder
import com.bitmovin.player.core.advertising.AdViewGroupHolder
import com.bitmovin.player.core.advertising.AdViewHandler
import com.bitmovin.player.core.advertising.DefaultAdScheduler
import com.bitmovin.player.core.advertising.InternalAdConfig
import com.bitmovin.player.core.advertising.LazyAdvertisingBundle
import com.bitmovin.player.core.bitmovin.BitmovinAdSourceFactory
import com.bitmovin.player.core.bitmovin.VastAdLoader
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.progressive.ProgressiveAdSourceFactory
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.tracking.AdTrackingEventTranslator

/**
 * The ad handling of a player: the ad parts are built when the first ad is scheduled, and the
 * config's schedule is scheduled again with each loaded source.
 */
internal class DefaultPlayerAdvertising(
    private val context: Context,
    private val playerConfig: PlayerConfig,
    private val store: PlaybackSession,
    private val eventEmitter: DrmStore,
    private val scopeProvider: ScopeProvider,
    private val player: DefaultPlayer,
    private val imaEnabled: Boolean,
) : DefaultPlayer.PlayerAdvertising {
    /**
     * Starts empty. setAdViewGroup fills it at any time, and the IMA source and the view handler
     * read it through the holder.
     */
    private val adViewGroupHolder = AdViewGroupHolder(null)
    /**
     * Kept apart from the delegated property so other methods can call isInitialized() without
     * triggering creation.
     */
    private val bundleLazy = lazy { createBundle() }
    private val bundle by bundleLazy

    /**
     * The coordinator is built first, because both dispatchers take their ad lists from it for the
     * same video ad player. The tracking translator is shared by the ad player holder and the
     * bundle.
     */
    private fun createBundle(): LazyAdvertisingBundle {
        val trackingEventTranslator = AdTrackingEventTranslator(eventEmitter)
        val adPlayerHolder = AdPlayerHolder(context, playerConfig, store, trackingEventTranslator)
        val coordinator = AdCoordinator(
            eventEmitter,
            ProgressiveAdSourceFactory(eventEmitter, player),
            BitmovinAdSourceFactory(eventEmitter, player, VastAdLoader(eventEmitter, scopeProvider)),
            if (imaEnabled) createImaSource() else null,
        )
        val videoAdPlayer = adPlayerHolder.adPlayer
        val adLoader = AdLoaderDispatcher(coordinator.getAdBreaks(videoAdPlayer), eventEmitter)
        // Errors from the ad loader are passed to the event emitter.
        adLoader.setErrorListener(AdErrorForwarder(eventEmitter))
        val adPlayer = AdPlayerDispatcher(coordinator.getAdList(videoAdPlayer), eventEmitter)
        // The scheduler gets the view group the holder holds at build time. The view handler below
        // gets the holder itself.
        val scheduler = DefaultAdScheduler(store, eventEmitter, scopeProvider, playerConfig, player, adLoader, adPlayer, adViewGroupHolder.viewGroup)
        val viewHandler = AdViewHandler(adViewGroupHolder, listOf(adLoader, adPlayer, scheduler))
        return LazyAdvertisingBundle(adPlayerHolder, viewHandler, adPlayer, adLoader, scheduler, trackingEventTranslator, coordinator)
    }

    /**
     * Called only when imaEnabled is set. One dependency factory and one adConfig are shared by
     * the coordinator and the ads loader manager, and adConfig takes the tweak that discards ads
     * while casting.
     */
    private fun createImaSource(): AdSourceController {
        val dependencyFactory = ImaDependencyFactory()
        val adConfig = InternalAdConfig(null, playerConfig.tweaksConfig.discardAdsWhileCasting, ImaConfig())
        return ImaAdsCoordinator(
            dependencyFactory,
            scopeProvider,
            store,
            eventEmitter,
            DeficiencyService(eventEmitter, store),
            playerConfig,
            adConfig,
            player,
            player,
            adViewGroupHolder,
            AdEventRelayRegistry(scopeProvider),
            ImaAdBreakTracker(),
            ScheduledAdsManagerStore(),
            AdsController(store, scopeProvider, playerConfig),
            ImaAdsLoaderManager(context, eventEmitter, adConfig, dependencyFactory, playerConfig),
        )
    }

    /**
     * Without a built stack no ad can be playing, so this answers false without creating the
     * stack.
     */
    override fun isAd(): Boolean = bundleLazy.isInitialized() && bundle.adPlayer.isAd()

    override fun onSourceLoaded() {
        // Runs for every loaded source, so each entry in the config schedule is scheduled again
        // per source. A nonempty schedule builds the stack here.
        playerConfig.advertisingConfig.schedule.forEach(::scheduleAd)
    }

    override fun scheduleAd(adItem: AdItem) {
        // Reading bundle builds the stack on the first call. When getAd returns null, the item is
        // dropped without notice.
        bundle.advertisingFactory.getAd(adItem)?.let(bundle.adScheduler::scheduleAd)
    }

    override fun skipAd() {
        // Does nothing if no ad was ever scheduled, instead of building the stack just to skip.
        if (bundleLazy.isInitialized()) bundle.adPlayer.skip()
    }

    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        // Only stores the group; the holder passes it on to whatever reads it.
        adViewGroupHolder.viewGroup = adViewGroup
    }

    override fun dispose() {
        // Skipped when the stack was never built, so disposing never creates it.
        if (bundleLazy.isInitialized()) bundle.dispose()
    }
}
