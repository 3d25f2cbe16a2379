/*
 * Creates and owns IMA AdsLoader instances and forwards their results as flows. Each loader gets
 * the same two listener objects, which push loaded managers and errors into buffered shared flows
 * read through getAdEvents and getAdErrors. Whether a new loader is for audio or video depends on
 * whether attachTo last set a view group. A tweak decides whether one loader per kind is reused,
 * or whether a new loader is built per ad item and released through bindPlayer.
 */
package com.bitmovin.player.core.ads

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.advertising.AdItemState
import com.bitmovin.player.core.advertising.InternalAdConfig
import com.bitmovin.player.core.events.DrmStore
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import kotlinx.coroutines.flow.MutableSharedFlow

internal class ImaAdsLoaderManager(
    private val context: Context,
    private val eventEmitter: DrmStore,
    private val adConfig: InternalAdConfig,
    private val imaSdkDependencyCreator: ImaDependencyFactory,
    playerConfig: PlayerConfig,
) : AdsLoaderController {
    private var videoAdsLoader: AdsLoader? = null
    private var audioAdsLoader: AdsLoader? = null
    private var adViewGroup: ViewGroup? = null
    /**
     * When true, one audio and one video loader are kept and returned for every item; when false,
     * loadersByAdItem holds each item's own loader.
     */
    private val reuseAdsLoader = playerConfig.tweaksConfig.reuseAdsLoaderAcrossImaAds
    private val loadersByAdItem = mutableMapOf<AdItemState, AdsLoader>()

    /**
     * tryEmit is called from non-suspending SDK callbacks; the unbounded extra buffer means it
     * never fails for a slow collector, while with no collector the value is dropped since there
     * is no replay.
     */
    private val adsManagerLoadedFlow =
        MutableSharedFlow<AdsManagerLoadedEvent>(extraBufferCapacity = Int.MAX_VALUE)
    private val adErrorFlow =
        MutableSharedFlow<AdErrorEvent>(extraBufferCapacity = Int.MAX_VALUE)

    /**
     * A single transparent full-size layout that attachTo moves between view groups and that video
     * ad display containers are built on.
     */
    private val adContainerLayout = FrameLayout(context).apply {
        setBackgroundColor(Color.TRANSPARENT)
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
    }

    override fun getAdErrors(): MutableSharedFlow<AdErrorEvent> = adErrorFlow

    override fun getAdEvents(): MutableSharedFlow<AdsManagerLoadedEvent> = adsManagerLoadedFlow

    override fun dispose() {
        videoAdsLoader?.let {
            it.removeAdErrorListener(adErrorListener)
            it.removeAdsLoadedListener(adsLoadedListener)
            it.release()
            videoAdsLoader = null
        }

        audioAdsLoader?.let {
            it.removeAdErrorListener(adErrorListener)
            it.removeAdsLoadedListener(adsLoadedListener)
            it.release()
            audioAdsLoader = null
        }
        // Removes adContainerLayout from the current view group and keeps no group, so loaders
        // built afterwards would be audio loaders.
        attachTo(null)
    }

    private val adsLoadedListenerLazy = lazy {
        AdsLoader.AdsLoadedListener {
            adsManagerLoadedFlow.tryEmit(it)
        }
    }

    private val adErrorListenerLazy = lazy {
        AdErrorEvent.AdErrorListener {
            adErrorFlow.tryEmit(it)
        }
    }

    /**
     * Backed by lazy so each property yields one instance, letting dispose remove exactly the
     * listener that buildAdsLoader added.
     */
    private val adErrorListener: AdErrorEvent.AdErrorListener by adErrorListenerLazy
    private val adsLoadedListener: AdsLoader.AdsLoadedListener by adsLoadedListenerLazy

    override fun createAdsLoader(
        adItem: AdItemState,
        adPlayer: VideoAdPlayer,
        imaSdkSettings: ImaSdkSettings,
    ): AdsLoader {
        // Without an ad view group the loader is created without a view, for audio ads
        return if (adViewGroup == null) {
            // Example with reuse on: the first audio call builds a loader and stores it in
            // audioAdsLoader, and every later audio call returns that same loader whatever adItem
            // or adPlayer it is given.
            if (reuseAdsLoader) {
                audioAdsLoader ?: buildAdsLoader(adPlayer, imaSdkSettings)
                    .also { audioAdsLoader = it }
            } else {
                // With reuse off, each call builds a fresh loader and maps it to the item,
                // replacing any earlier entry for that item.
                buildAdsLoader(adPlayer, imaSdkSettings)
                    .also { loadersByAdItem[adItem] = it }
            }
        } else {
            if (reuseAdsLoader) {
                videoAdsLoader ?: buildAdsLoader(adPlayer, imaSdkSettings, adContainerLayout)
                    .also { videoAdsLoader = it }
            } else {
                buildAdsLoader(adPlayer, imaSdkSettings, adContainerLayout)
                    .also { loadersByAdItem[adItem] = it }
            }
        }
    }

    override fun bindPlayer(scheduledAdItem: AdItemState) {
        // Releases only a loader built for this item; reused loaders are never put in the map, so
        // for them this does nothing.
        loadersByAdItem.remove(scheduledAdItem)?.release()
    }

    private fun buildAdsLoader(
        player: VideoAdPlayer,
        imaSdkSettings: ImaSdkSettings,
        adViewGroup: ViewGroup? = null,
    ): AdsLoader {
        if (adViewGroup == null) {
            eventEmitter.emit(PlayerEvent.Info("Prepare new IMA ads loader for audio ads"))
        } else {
            eventEmitter.emit(PlayerEvent.Info("Prepare new IMA ads loader for video ads"))
        }

        val adDisplayContainer = buildAdDisplayContainer(player, adViewGroup)

        return imaSdkDependencyCreator.createAdsLoader(
            context,
            imaSdkSettings,
            adDisplayContainer,
        ).apply {
            addAdErrorListener(adErrorListener)
            addAdsLoadedListener(adsLoadedListener)
        }
    }

    private fun buildAdDisplayContainer(
        player: VideoAdPlayer,
        adViewGroup: ViewGroup?,
    ): AdDisplayContainer {
        val adDisplayContainer = if (adViewGroup == null) {
            imaSdkDependencyCreator.createAudioAdDisplayContainer(context, player)
        } else {
            imaSdkDependencyCreator.createAdDisplayContainer(adViewGroup, player)
        }
        // Companion slots are set only when the config lists companion containers.
        val companionAdContainers = adConfig.companionAdContainers
        if (companionAdContainers != null) {
            adDisplayContainer.setCompanionSlots(
                CompanionAdMapper.mapCompanionSlots(
                    companionAdContainers,
                    imaSdkDependencyCreator,
                ),
            )
        }

        return adDisplayContainer
    }

    override fun attachTo(viewGroup: ViewGroup?) {
        // A view can have only one parent, so the layout leaves the old group before joining the
        // new one; a null group leaves it detached.
        adViewGroup?.removeView(adContainerLayout)
        adViewGroup = viewGroup
        adViewGroup?.addView(adContainerLayout)
    }
}
