/*
 * Collects attached ad items in a set, keeping one entry for an item added twice; dispose
 * deactivates them all and then forgets them, under the same lock as attach.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.core.advertising.AdItemState

/**
 * Keeps the IMA ad items of a player until it is disposed.
 */
internal class ImaAdBreakTracker : AdsPlayerAttachment {
    private val adItems = mutableSetOf<AdItemState>()

    @Synchronized
    override fun attachPlayer(adItem: AdItemState) {
        adItems += adItem
    }

    @Synchronized
    override fun dispose() {
        adItems.forEach { it.deactivate() }
        adItems.clear()
    }
}
