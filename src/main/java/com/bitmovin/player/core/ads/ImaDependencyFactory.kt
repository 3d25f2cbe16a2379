/*
 * Wraps the IMA SDK factory and the constructors of the player's IMA classes behind instance
 * methods. The code that wires IMA together gets all its objects from one place and can be handed
 * a substitute factory. The only state is the SDK factory, and each call builds a new object.
 */
package com.bitmovin.player.core.ads

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer
import com.bitmovin.player.core.adplayer.ImaVideoAdPlayer
import com.bitmovin.player.core.advertising.InternalAdConfig
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.playback.PlaybackService
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.time.TimeService
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.CompanionAdSlot
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer

/**
 * Creates the IMA SDK objects and the player's IMA parts.
 */
internal class ImaDependencyFactory {
    /**
     * Fetched once, when this factory is created; getInstance returns the SDK's shared factory.
     */
    private val sdkFactory = ImaSdkFactory.getInstance()

    fun createAdsRenderingSettings(): AdsRenderingSettings = sdkFactory.createAdsRenderingSettings()

    /**
     * The display container has to exist first, because the loader is created around it.
     */
    fun createAdsLoader(context: Context, settings: ImaSdkSettings, adDisplayContainer: AdDisplayContainer): AdsLoader =
        sdkFactory.createAdsLoader(context, settings, adDisplayContainer)

    /**
     * Unlike the loader and settings methods, this is a static SDK call rather than a call through
     * sdkFactory; the view group hosts the ad UI.
     */
    fun createAdDisplayContainer(viewGroup: ViewGroup, player: VideoAdPlayer): AdDisplayContainer =
        ImaSdkFactory.createAdDisplayContainer(viewGroup, player)

    /**
     * For audio-only ads: it takes a Context instead of a view group, so no view is needed.
     */
    fun createAudioAdDisplayContainer(context: Context, player: VideoAdPlayer): AdDisplayContainer =
        ImaSdkFactory.createAudioAdDisplayContainer(context, player)

    fun createCompanionSlot(): CompanionAdSlot = sdkFactory.createCompanionAdSlot()

    /**
     * Returns the player's ImaVideoAdPlayer typed as IMA's VideoAdPlayer interface, which is the
     * type the display containers above take.
     */
    fun createAdPlaybackController(
        videoAdPlayer: BitmovinVideoAdPlayer,
        mainContentObserver: ImaMainContentObserver,
        onWarning: (PlayerEvent) -> Unit,
    ): VideoAdPlayer = ImaVideoAdPlayer(videoAdPlayer, mainContentObserver, onWarning)

    /**
     * The arguments are passed positionally and not in this method's parameter order:
     * imaAdLoaderProvider goes before scopeProvider. Keep both lists in step when changing either
     * signature.
     */
    fun createImaAdsController(
        store: PlaybackSession,
        eventEmitter: DrmStore,
        deficiencyService: DeficiencyService,
        adConfig: InternalAdConfig,
        timeService: TimeService,
        adPlayer: VideoAdPlayer,
        imaDependencyCreator: ImaDependencyFactory,
        adContainer: ViewGroup?,
        adEventRelayProvider: AdsSession,
        imaAdsComponentsProvider: AdsManagerController,
        scopeProvider: ScopeProvider,
        imaAdLoaderProvider: AdsLoaderController,
    ) = ImaAdsController(
        store, eventEmitter, deficiencyService, adConfig, timeService, adPlayer, imaDependencyCreator, adContainer,
        adEventRelayProvider, imaAdsComponentsProvider, imaAdLoaderProvider, scopeProvider,
    )

    /**
     * The publisher starts listening for finished breaks as soon as it is created, so it has to
     * exist before the first break can end.
     */
    fun createAdManagerLoadPublisher(eventEmitter: DrmStore, timeService: TimeService) = AdManagerLoadPublisher(eventEmitter, timeService)

    /**
     * Passes the arguments in the same order they are declared here.
     */
    fun createAdSession(
        videoAdPlayer: BitmovinVideoAdPlayer,
        store: PlaybackSession,
        scopeProvider: ScopeProvider,
        eventEmitter: DrmStore,
        playerConfig: PlayerConfig,
        adConfig: InternalAdConfig,
        timeService: TimeService,
        playbackService: PlaybackService,
        adManagerLoadPublisher: AdManagerLoadPublisher,
        adEventRelayProvider: AdsSession,
        imaAdsComponentsProvider: AdsManagerController,
    ) = ImaAdSession(
        videoAdPlayer, store, scopeProvider, eventEmitter, playerConfig, adConfig, timeService, playbackService,
        adManagerLoadPublisher, adEventRelayProvider, imaAdsComponentsProvider,
    )

    /**
     * The content time (seconds) played since the last ad break.
     */
    fun createBufferTimeSinceLastAdProvider(
        session: ImaAdSession,
        videoAdPlayer: BitmovinVideoAdPlayer,
        adManagerLoadPublisher: AdManagerLoadPublisher,
    ): () -> Double = adManagerLoadPublisher::timeSinceLastAdBreak
}
