/*
 * Forwards an IMA AdsManager's ad and error callbacks into two shared flows that collectors read
 * through AdsEventFlows. Each callback launches a coroutine in the given scope to emit, and
 * attachTo moves the same two listener objects from the previous manager to the new one.
 */
package com.bitmovin.player.core.ads

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class AdEventRelay(
    private val mainScope: CoroutineScope,
) : AdsEventFlows {
    private var adsManager: AdsManager? = null
    private val adEventFlow = MutableSharedFlow<AdEvent>()
    private val adErrorEventFlow = MutableSharedFlow<AdErrorEvent>()

    /**
     * emit suspends, so it runs in a launched coroutine; with no collector the event is dropped,
     * because the flow has no replay.
     */
    private val adEventListener = AdEvent.AdEventListener { adEvent ->
        mainScope.launch {
            adEventFlow.emit(adEvent)
        }
    }

    private val adErrorListener = AdErrorEvent.AdErrorListener { adErrorEvent ->
        mainScope.launch {
            adErrorEventFlow.emit(adErrorEvent)
        }
    }

    override fun getErrors(): MutableSharedFlow<AdErrorEvent> = adErrorEventFlow

    override fun getEvents(): MutableSharedFlow<AdEvent> = adEventFlow

    fun attachTo(newAdsManager: AdsManager) {
        // Keeps the relay attached to one manager at a time.
        detachListeners()
        adsManager = newAdsManager

        newAdsManager.addAdEventListener(adEventListener)
        newAdsManager.addAdErrorListener(adErrorListener)
    }

    fun detachListeners() {
        adsManager?.removeAdEventListener(adEventListener)
        adsManager?.removeAdErrorListener(adErrorListener)
        adsManager = null
    }
}
