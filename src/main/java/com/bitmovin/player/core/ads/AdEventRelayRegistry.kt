/*
 * Keeps one AdEventRelay per AdItem, all sharing one main scope, and creates it on first request,
 * whether that request attaches a manager or reads the flows; dispose detaches every relay and
 * cancels that scope.
 */
package com.bitmovin.player.core.ads

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.google.ads.interactivemedia.v3.api.AdsManager
import kotlinx.coroutines.cancel

class AdEventRelayRegistry(
    scopeProvider: ScopeProvider,
): AdsSession {

    private val scope = scopeProvider.createMainScope()

    private val relays = mutableMapOf<AdItem, AdEventRelay>()

    @Synchronized
    override fun attachAdsManager(adItem: AdItem, adsManager: AdsManager) {
        getOrCreateRelay(adItem).attachTo(adsManager)
    }

    override fun getAdFlows(adItem: AdItem): AdsEventFlows {
        return getOrCreateRelay(adItem)
    }

    @Synchronized
    override fun dispose() {
        // Detaching first stops IMA from calling the relays' listeners, and cancelling the scope
        // then stops any emits already launched.
        relays.values.forEach { it.detachListeners() }
        relays.clear()
        scope.cancel()
    }

    @Synchronized
    private fun getOrCreateRelay(adItem: AdItem): AdEventRelay {
        return relays.getOrPut(adItem) {
            AdEventRelay(scope)
        }
    }
}
