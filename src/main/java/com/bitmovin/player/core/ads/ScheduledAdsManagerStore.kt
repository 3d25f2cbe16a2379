/*
 * Holds at most one AdsManager per ad item state, with every access synchronized on the store;
 * detaching one item or disposing the store destroys the managers it removes.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.core.advertising.AdItemState
import com.google.ads.interactivemedia.v3.api.AdsManager

internal class ScheduledAdsManagerStore : AdsManagerController {
    private val adsManagersByItem = mutableMapOf<AdItemState, AdsManager>()

    @Synchronized
    override fun attachAdsManager(scheduledAdItem: AdItemState, adsManager: AdsManager) {
        adsManagersByItem[scheduledAdItem] = adsManager
    }

    @Synchronized
    override fun getAdsManager(scheduledAdItem: AdItemState): AdsManager? {
        return adsManagersByItem[scheduledAdItem]
    }

    @Synchronized
    override fun detachAdsManager(scheduledAdItem: AdItemState) {
        // Unknown items are ignored; a manager is destroyed only when one was stored for the item.
        adsManagersByItem.remove(scheduledAdItem)?.destroy()
    }

    @Synchronized
    override fun dispose() {
        adsManagersByItem.values.forEach { adsManager ->
            adsManager.destroy()
        }

        adsManagersByItem.clear()
    }
}
