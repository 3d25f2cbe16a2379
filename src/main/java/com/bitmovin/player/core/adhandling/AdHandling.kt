package com.bitmovin.player.core.adhandling

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdData

/**
 * An ad break whose ads are known only after its manifest is loaded.
 */
internal data class AdBreakHolder(
    override val id: String,
    override val scheduleTime: Double,
    override val ads: List<Ad> = emptyList(),
    override val replaceContentDuration: Double? = null,
) : AdBreak

/**
 * Ad data with only the media details.
 */
internal data class AdDataVariant(override val bitrate: Int?, override val mimeType: String?) : AdData
