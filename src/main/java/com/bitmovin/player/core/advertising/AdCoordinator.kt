/*
 * Turns an ad item's source type into an ad source from the matching factory, and builds
 * per-source maps of ad handlers and ad sessions for a video ad player. IMA support is optional:
 * when imaFactory is null, IMA items are rejected with a warning, IMA entries are left out of both
 * maps, and dispose does nothing.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.core.adplayer.BitmovinVideoAdPlayer
import com.bitmovin.player.core.bitmovin.BitmovinAdSourceFactory
import com.bitmovin.player.core.events.DrmStore
import com.bitmovin.player.core.events.warnFeatureUnsupported
import com.bitmovin.player.core.events.warnIncorrectApiUsage
import com.bitmovin.player.core.ads.AdSourceController
import com.bitmovin.player.core.progressive.ProgressiveAdSourceFactory

internal class AdCoordinator(
    private val eventEmitter: DrmStore,
    private val progressiveFactory: ProgressiveAdSourceFactory,
    private val bitmovinFactory: BitmovinAdSourceFactory,
    private val imaFactory: AdSourceController?,
) : AdRepository {

    /**
     * Returns null in two cases, each after emitting a warning: an IMA item with no IMA
     * controller, or an Unknown type. Every other type is passed to its factory.
     */
    override fun getAd(adItem: AdItem): AdItemState? {
        val sourceType = adItem.getSourceType()
        return when (sourceType) {
            AdSourceType.Progressive -> progressiveFactory.createAdSource(adItem)
            AdSourceType.Ima -> {
                if (imaFactory != null) {
                    imaFactory.createAdSource(adItem)
                } else {
                    eventEmitter.warnFeatureUnsupported(
                        "Cannot schedule Ads of source type IMA without the IMA SDK. ",
                    )
                    null
                }
            }
            AdSourceType.Bitmovin -> bitmovinFactory.createAdSource(adItem)
            AdSourceType.Unknown -> {
                eventEmitter.warnIncorrectApiUsage("Cannot schedule Ads of source type UNKNOWN")
                null
            }
        }
    }

    /**
     * Progressive and Bitmovin keys are always present, but Ima only when imaFactory exists, so a
     * lookup of AdSource2.Ima can return null.
     */
    override fun getAdBreaks(videoAdPlayer: BitmovinVideoAdPlayer) = buildMap {
        put(AdSource2.Progressive, progressiveFactory.createAdHandler())
        imaFactory?.let { put(AdSource2.Ima, it.createAdHandler(videoAdPlayer)) }
        put(AdSource2.Bitmovin, bitmovinFactory.createAdHandler())
    }

    override fun getAdList(videoAdPlayer: BitmovinVideoAdPlayer) = buildMap {
        put(AdSource2.Progressive, progressiveFactory.createAdSession(videoAdPlayer))
        imaFactory?.let { put(AdSource2.Ima, it.createAdSession(videoAdPlayer)) }
        put(AdSource2.Bitmovin, bitmovinFactory.createAdSession(videoAdPlayer))
    }

    /**
     * Only the IMA controller gets a dispose call; the progressive and Bitmovin factories are left
     * untouched.
     */
    override fun dispose() {
        imaFactory?.dispose()
    }
}
