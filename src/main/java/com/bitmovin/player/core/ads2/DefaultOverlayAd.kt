/*
 * Immutable non-linear overlay ad in which every field is optional or zero by default and the
 * click-through notification has no effect.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.OverlayAd

internal data class DefaultOverlayAd(
    override val width: Int = 0,
    override val height: Int = 0,
    override val isLinear: Boolean = false,
    override val id: String? = null,
    override val mediaFileUrl: String? = null,
    override val clickThroughUrl: String? = null,
    override val data: AdData? = null,
) : OverlayAd {

    /**
     * No callback exists here, so the notification is dropped.
     */
    override fun clickThroughUrlOpened() {}
}
