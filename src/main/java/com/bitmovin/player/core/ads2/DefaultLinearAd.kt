/*
 * Immutable linear ad whose only behaviour is passing click-through notifications to a callback
 * supplied at construction. Size defaults to zero and tracking pixels to an empty list. Because
 * the callback is a constructor property, it takes part in equals and hashCode, and it is marked
 * transient for Java serialization.
 */
package com.bitmovin.player.core.ads2

import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.LinearAdUiConfig

internal data class DefaultLinearAd(
    override val width: Int = 0,
    override val height: Int = 0,
    override val duration: Double,
    override val isLinear: Boolean = true,
    override val id: String,
    override val skippableAfter: Double? = null,
    override val mediaFileUrl: String? = null,
    override val clickThroughUrl: String? = null,
    override val data: AdData? = null,
    override val uiConfig: LinearAdUiConfig? = null,
    override val trackingPixel: List<String> = emptyList(),
    @Transient private val clickThroughUrlOpened: ((DefaultLinearAd) -> Unit)? = null,
) : LinearAd {

    override fun clickThroughUrlOpened() {
        // The ad passes itself to the callback, so the receiver knows which ad was clicked.
        // Nothing happens when no callback was given.
        clickThroughUrlOpened?.invoke(this)
    }
}
