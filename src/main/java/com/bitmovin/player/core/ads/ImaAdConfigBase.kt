/*
 * Builds the IMA ad break descriptions from an ad item's state. The tag URL comes from the source
 * at the item's current sourceIndex, and each instance gets a fresh random UUID as its id.
 * ImaAdBreakBase adds a schedule time, a mutable list of ads and the last load state it was told
 * about through AdLoadStateListener.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.advertising.ima.ImaAdBreak
import com.bitmovin.player.api.advertising.ima.ImaAdBreakConfig
import com.bitmovin.player.core.advertising.AdItemState
import com.bitmovin.player.core.advertising.AdLoadState
import com.bitmovin.player.core.advertising.AdLoadStateListener
import java.util.UUID

/**
 * The IMA ad tag an ad item is loaded from: its current source's tag and the item's position.
 */
internal open class ImaAdConfigBase(
    override val id: String,
    override val position: String,
    override val tag: AdTag,
    override val replaceContentDuration: Double? = null,
) : ImaAdBreakConfig {
    /**
     * A null tagType falls back to AdTagType.Unknown. sourceIndex must point into the item's
     * sources, or the indexing throws.
     */
    constructor(adItemState: AdItemState, tagType: AdTagType?) : this(
        UUID.randomUUID().toString(),
        adItemState.adItem.position,
        AdTag(adItemState.adItem.sources[adItemState.sourceIndex].tag, tagType ?: AdTagType.Unknown),
        adItemState.adItem.replaceContentDuration,
    )
}

/**
 * An IMA ad break at [scheduleTime] seconds; it learns its ads as they are loaded.
 */
internal class ImaAdBreakBase(
    id: String,
    override val scheduleTime: Double,
    position: String,
    tag: AdTag,
) : ImaAdConfigBase(id, position, tag), ImaAdBreak, AdLoadStateListener {
    override var ads: List<Ad> = emptyList()
    var loadState: AdLoadState = AdLoadState.NOT_LOADED
        private set

    constructor(adItemState: AdItemState, scheduleTime: Double, tagType: AdTagType) : this(
        UUID.randomUUID().toString(),
        scheduleTime,
        adItemState.adItem.position,
        AdTag(adItemState.adItem.sources[adItemState.sourceIndex].tag, tagType),
    )

    /**
     * Keeps only the newest state. The item argument is ignored, so one break can listen to any
     * item.
     */
    override fun onLoadStateChanged(adItemState: AdItemState, adLoadState: AdLoadState) {
        loadState = adLoadState
    }
}
