/*
 * Builds the ad parts for the Bitmovin client type: item states tagged AdSource2.Bitmovin, the
 * shared VAST loader, and a playback controller for each ad player.
 */
package com.bitmovin.player.core.bitmovin

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer
import com.bitmovin.player.core.advertising.AdController
import com.bitmovin.player.core.advertising.AdItemState
import com.bitmovin.player.core.advertising.AdSource2
import com.bitmovin.player.core.advertising.LinearAdPlaybackController
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.playback.PlaybackService

/**
 * Ads that the player loads from VAST manifests itself and plays in its ad player.
 */
internal class BitmovinAdSourceFactory(
    private val eventEmitter: DrmStore,
    private val playbackService: PlaybackService,
    private val vastAdLoader: AdController,
) {
    fun createAdSource(adItem: AdItem): AdItemState = AdItemState(adItem, AdSource2.Bitmovin)

    /**
     * Returns the same loader on every call, so its error listener and event subscriptions are
     * shared.
     */
    fun createAdHandler(): AdController = vastAdLoader

    /**
     * Each call makes a new controller, which registers its own callback on videoAdPlayer.
     */
    fun createAdSession(videoAdPlayer: BitmovinVideoAdPlayer) =
        LinearAdPlaybackController(AdSourceType.Bitmovin, videoAdPlayer, playbackService, eventEmitter)
}
