/*
 * Builds the parts of an ad that plays a media URL directly. These are an ad item state marked
 * Progressive, a loader that fills the state without any request, and a linear playback session
 * over the video ad player, the playback service and the DrmStore emitter.
 */
package com.bitmovin.player.core.progressive

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer
import com.bitmovin.player.core.advertising.AdController
import com.bitmovin.player.core.advertising.AdErrorListener
import com.bitmovin.player.core.advertising.AdItemState
import com.bitmovin.player.core.advertising.AdLoadState
import com.bitmovin.player.core.advertising.AdSource2
import com.bitmovin.player.core.advertising.LinearAdBase
import com.bitmovin.player.core.advertising.LinearAdPlaybackController
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.playback.PlaybackService
import java.util.UUID

/**
 * Ads whose source tag is the media itself: loading only takes the URL as the ad's source.
 */
internal class ProgressiveAdSourceFactory(
    private val eventEmitter: DrmStore,
    private val playbackService: PlaybackService,
) {
    fun createAdSource(adItem: AdItem): AdItemState = AdItemState(adItem, AdSource2.Progressive)

    fun createAdHandler(): AdController = ProgressiveAdLoader()

    fun createAdSession(videoAdPlayer: BitmovinVideoAdPlayer) =
        LinearAdPlaybackController(AdSourceType.Progressive, videoAdPlayer, playbackService, eventEmitter)

    private class ProgressiveAdLoader : AdController {
        override fun play(adItemState: AdItemState) {
            // Uses the tag of the source at the state's sourceIndex; an index outside the sources
            // array throws.
            val url = adItemState.adItem.sources[adItemState.sourceIndex].tag
            adItemState.sourceConfig = SourceConfig.fromUrl(url)
            // Each load creates an ad with a new random UUID as its id and the URL in it. The
            // remaining fields are fixed zeros, nulls and an empty list.
            adItemState.ad = LinearAdBase(UUID.randomUUID().toString(), 0, 0, 0.0, null, url, null, null, emptyList())
            // The state is marked loaded synchronously, inside play.
            adItemState.setStatus(AdLoadState.LOADED)
        }

        // The loader holds nothing and raises no errors, so release, setErrorListener and start do
        // nothing.
        override fun release() {}

        override fun setErrorListener(errorListener: AdErrorListener?) {}

        override fun start() {}
    }
}
