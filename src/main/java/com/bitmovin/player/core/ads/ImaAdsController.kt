/*
 * Requests ads from IMA for scheduled ad items and turns the loaded managers into player ad
 * configs. play marks an item as loading and builds a request that carries the item in its request
 * context. It then hands the request to a newly created loader. Two coroutines collect the loader
 * provider's manager-loaded and error flows. loadingItems is the state these paths share: events
 * for items no longer in it are dropped, and handled items are removed from it. release cancels
 * the collectors, clears pending items and detaches the container.
 */
package com.bitmovin.player.core.ads

import android.view.ViewGroup
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.advertising.AdController
import com.bitmovin.player.core.advertising.AdErrorListener
import com.bitmovin.player.core.advertising.AdItemState
import com.bitmovin.player.core.advertising.AdLoadState
import com.bitmovin.player.core.advertising.AdViewAttacher
import com.bitmovin.player.core.advertising.InternalAdConfig
import com.bitmovin.player.core.cast.isCasting
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.state.PlaybackSession
import com.bitmovin.player.core.time.TimeService
import com.bitmovin.player.core.util.toMillis
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * This is the main interface to the IMA SDK - it manages requesting ads and
 * creating and configuring the [AdsLoader] and [AdsManager] accordingly.
 */
internal class ImaAdsController(
    private val store: PlaybackSession,
    private val eventEmitter: DrmStore,
    private val deficiencyService: DeficiencyService,
    private val adConfig: InternalAdConfig,
    private val timeService: TimeService,
    private val adPlayer: VideoAdPlayer,
    private val imaDependencyCreator: ImaDependencyFactory,
    adContainer: ViewGroup?,
    private val adEventRelayProvider: AdsSession,
    private val imaAdsComponentsProvider: AdsManagerController,
    private val imaAdLoaderProvider: AdsLoaderController,
    scopeProvider: ScopeProvider,
) : AdController, AdViewAttacher {

    /**
     * Both event collectors run in this scope, so cancelling it stops all further handling of IMA
     * events.
     */
    private val scope = scopeProvider.createMainScope()

    /**
     * The list is replaced rather than mutated, so the snapshot the error handler takes stays
     * unchanged while the field is reset.
     */
    private var loadingItems = listOf<AdItemState>()

    private var adContainer: ViewGroup? = adContainer

    /**
     * IMA polls this for the content position. It reports not-ready while casting with ads
     * discarded, or while the duration is still -1.0. Otherwise it gives the playhead and the
     * duration in milliseconds.
     */
    private val contentProgressProvider = ContentProgressProvider {
        val progressUpdate = if (!isAdsAllowed && store.castState.status.value.isCasting() || timeService.duration == -1.0) {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        } else {
            VideoProgressUpdate(store.playbackState.playheadPosition.value.toMillis(), timeService.duration.toMillis())
        }

        progressUpdate
    }

    init {
        attachTo(adContainer)

        // Both flows are collected as SharedFlows, which never complete, so each collector runs
        // until the scope is cancelled.
        scope.launch {
            (imaAdLoaderProvider.adEvents as SharedFlow<AdsManagerLoadedEvent>).collect { onAdsManagerLoaded(it) }
        }

        scope.launch {
            (imaAdLoaderProvider.adErrors as SharedFlow<AdErrorEvent>).collect { onAdErrorEvent(it) }
        }
    }

    private var listener: AdErrorListener? = null

    /**
     * One settings object is built with the controller and passed to every loader created in play.
     * Auto-play of ad breaks is off, so breaks don't start on their own.
     */
    private val settings = ImaSdkFactory.getInstance().createImaSdkSettings().apply {
        adConfig.imaConfig.beforeInitializationCallback?.beforeInitialization(this)

        // Set after the callback so these values override whatever it configured
        playerType = "bitmovin-player-android"
        playerVersion = "3.100.2"
        setAutoPlayAdBreaks(false)
        setDebugMode(false)
    }

    /**
     * The scope is cancelled first so that no IMA event is handled after release. Then start()
     * clears the in-flight items, and the container is dropped.
     */
    override fun release() {
        scope.cancel()
        start()
        attachTo(null)
    }

    override fun start() { loadingItems = emptyList() }

    override fun play(scheduledAdItem: AdItemState) {
        scheduledAdItem.setStatus(AdLoadState.LOADING)

        // The context travels with the request and comes back on IMA events, which lets the
        // handlers find the matching item. Its startTime is later subtracted from the current time
        // to get the load duration.
        val requestContext = AdRequestContext(scheduledAdItem)
        val sdkFactory = ImaSdkFactory.getInstance()
        val request = sdkFactory.createAdsRequest()
        val source = scheduledAdItem.adItem.sources[scheduledAdItem.sourceIndex]

        request.adTagUrl = source.tag
        request.userRequestContext = requestContext
        request.setContentProgressProvider(contentProgressProvider)
        request.setVastLoadTimeout(source.vastLoadTimeout.toMillis().toFloat())

        emitManifestLoadEvent(scheduledAdItem, eventEmitter)

        val loader = imaAdLoaderProvider.createAdsLoader(scheduledAdItem, adPlayer, settings)

        // The item joins loadingItems before requestAds, so later load or error events find it. It
        // is marked active only when an ad container is attached.
        loadingItems = loadingItems + scheduledAdItem
        scheduledAdItem.setActive(adContainer != null)
        loader.requestAds(request)
        "request ad: ${request.adTagUrl} $scheduledAdItem"
    }

    override fun attachTo(adContainer: ViewGroup?) {
        this.adContainer = adContainer
    }

    override fun setErrorListener(listener: AdErrorListener?) {
        this.listener = listener
    }

    /**
     * An error whose context names an item that isn't loading, such as one already finished, is
     * ignored. A matching error removes the item and forwards IMA's own error code and message to
     * the listener.
     */
    private fun onAdErrorEvent(adErrorEvent: AdErrorEvent) {
        val requestContext = adErrorEvent.userRequestContext as? AdRequestContext
        if (requestContext == null) {
            // We're unable to determine for which ad item this event applies.
            // We set all loading items to error.
            val items = loadingItems
            // Clearing the list before the listeners run means that any item they request again is
            // not failed as part of this batch.
            loadingItems = listOf()
            items.forEach {
                val imaAdConfig = ImaAdConfigBase(it, AdTagType.Unknown)
                listener?.onError(
                    it,
                    PlayerErrorCode.InconsistentStateInIntegration.value,
                    "Unable to handle error event by IMA due to missing user request context. " +
                        "Error=${adErrorEvent.error} UserRequestContext=${adErrorEvent.userRequestContext}",
                    imaAdConfig,
                )
            }
            deficiencyService.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.InconsistentStateInIma,
                    "Received unexpected error event from IMA, marked all currently loading ads as failed.",
                ),
            )
            return
        }
        val scheduledAdItem = requestContext.adItem
        if (!loadingItems.contains(scheduledAdItem)) {
            // We handle only ad items that were requested by this controller
            return
        }

        loadingItems = loadingItems - scheduledAdItem
        val imaAdConfig = ImaAdConfigBase(scheduledAdItem, AdTagType.Unknown)
        listener?.onError(
            scheduledAdItem,
            adErrorEvent.error.errorCodeNumber,
            adErrorEvent.error.message,
            imaAdConfig,
        )
    }

    private fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        val requestContext = adsManagerLoadedEvent.userRequestContext as AdRequestContext
        val scheduledAdItem = requestContext.adItem

        if (!loadingItems.contains(scheduledAdItem)) {
            // We detected the ads manager loaded event for an ad item that is not loading.
            // This means it already failed or was cancelled - getting the event now means
            // that it came too late.
            return
        }

        // For example, a request made at 1000 ms that loads at 1350 ms reports 350 ms in the
        // manifest-loaded event.
        val loadDurationMs = System.currentTimeMillis() - requestContext.startTime
        val source = scheduledAdItem.adItem.sources[scheduledAdItem.sourceIndex]

        val adsManager = adsManagerLoadedEvent.adsManager
        // The integrator's callback receives the manager before init is called on it.
        notifyAdsManagerAvailable(adsManager)
        val adsRenderingSettings = imaDependencyCreator.createAdsRenderingSettings()
        applyTo(
            adsRenderingSettings,
            adConfig.imaConfig.uiElements,
            adConfig.imaConfig.renderingOptions,
            source.videoLoadTimeout,
        )
        adsManager.init(adsRenderingSettings)
        adEventRelayProvider.attachAdsManager(scheduledAdItem.adItem, adsManager)
        scheduledAdItem.resetCompleted()
        scheduledAdItem.deactivate()
        imaAdsComponentsProvider.attachAdsManager(scheduledAdItem, adsManager)

        // A manager without cue points is treated as a single VAST break that spans the content
        // duration, or 0.0 while that is still -1.0. Otherwise the item is a VMAP schedule. Only
        // the VAST break is registered for the item's status changes.
        val ad = if (adsManager.hasNoAdCuePoints()) {
            val adDuration = timeService.duration.takeUnless { it == -1.0 } ?: 0.0
            ImaAdBreakBase(scheduledAdItem, adDuration, AdTagType.Vast).also {
                scheduledAdItem.adConfig = it
                scheduledAdItem.addStatusListener(it)
            }
        } else {
            ImaAdConfigBase(scheduledAdItem, AdTagType.Vmap).also {
                scheduledAdItem.adConfig = it
            }
        }

        eventEmitter.emit(PlayerEvent.AdManifestLoaded(ad, scheduledAdItem.metadata, loadDurationMs))
        // The item becomes LOADED only after the manifest event has been emitted, and then it
        // leaves the in-flight list, so later events for it are ignored.
        source.tag.let {
            scheduledAdItem.setStatus(AdLoadState.LOADED)
        }
        loadingItems -= scheduledAdItem
    }

    private fun notifyAdsManagerAvailable(manager: AdsManager) {
        adConfig.imaConfig.adsManagerAvailableCallback?.onAdsManagerAvailable(manager)
    }

    /**
     * Ads are allowed unless the config discards them while casting, and the progress provider
     * combines this with the cast state.
     */
    private val isAdsAllowed: Boolean
        get() = !adConfig.discardAdsWhileCasting
}
