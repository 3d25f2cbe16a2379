/*
 * Bundles the advertising components so they can be disposed together as one unit.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer
import com.bitmovin.player.core.tracking.AdTrackingEventTranslator

internal data class LazyAdvertisingBundle(
    private val lazyVideoAdPlayer: AdsSession,
    val adViewHandler: AdViewHandler,
    val adPlayer: AdPlaybackController,
    val adLoader: AdController,
    val adScheduler: AdBreakHandler,
    private val adPlayerTrackingEventTranslator: AdTrackingEventTranslator,
    val advertisingFactory: AdRepository,
) : Disposable {

    /**
     * Read through the session on each access instead of being stored here.
     */
    val videoAdPlayer: BitmovinVideoAdPlayer
        get() = lazyVideoAdPlayer.adPlayer

    /**
     * Unloads the video ad player first, then disposes or releases the view handler, playback,
     * loading, scheduling, tracking translator and repository, in that order.
     */
    override fun dispose() {
        lazyVideoAdPlayer.adPlayer.unload()
        adViewHandler.dispose()
        adPlayer.release()
        adLoader.release()
        adScheduler.release()
        adPlayerTrackingEventTranslator.dispose()
        advertisingFactory.dispose()
    }
}
