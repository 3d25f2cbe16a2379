package com.bitmovin.player.core.metadata

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak

/**
 * The ad break an ad item belongs to, as far as it is known before the ads are loaded.
 */
internal data class AdMetadata(
    override val id: String,
    override val scheduleTime: Double,
    override val ads: List<Ad> = emptyList(),
    override val replaceContentDuration: Double? = null,
) : AdBreak
