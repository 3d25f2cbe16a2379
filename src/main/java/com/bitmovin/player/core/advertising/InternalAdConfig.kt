package com.bitmovin.player.core.advertising

import android.view.ViewGroup
import com.bitmovin.player.core.ads.ImaConfig

/**
 * Internal data wrapper holding ad config options.
 */
internal data class InternalAdConfig(
    val companionAdContainers: List<ViewGroup>?,
    val discardAdsWhileCasting: Boolean,
    val imaConfig: ImaConfig,
)
