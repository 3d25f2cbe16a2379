/*
 * Fills the configured containers with WebViews of each started ad's companions, and empties them
 * on request. Its two player-event listeners are registered as it is built and are removed only by
 * destroy. clear reaches only the containers of the current configuration, so updateContainers has
 * to clear before it swaps the configuration. Each shown companion id also goes into the shared
 * CompanionAdTracker set.
 */
package com.bitmovin.player.integration.tub

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.integration.yospace.Ad
import com.bitmovin.player.integration.yospace.CompanionAd
import com.bitmovin.player.integration.yospace.YospaceEventEmitter
import com.branelio.blsdk.BLAnalytics.BLAnalyticNames
import com.branelio.blsdk.BLAnalytics.BLNotification
import com.branelio.blsdk.BLAnalytics.BLNotificationCenter
import com.velnodex.admanagement.Resource

/**
 * Shows the companions of each ad that starts in the configured containers: a container takes the companion whose
 * ad slot (or id) is the container's id. A shown companion is reported to the SSAI session, a click goes to the
 * listener and to the session. Beacon SDK containers also tell the beacon SDK whether an ad was there for them.
 */
internal class CompanionAdRenderer(
    private var configuration: CompanionAdConfiguration,
    private val branelioEnabled: Boolean,
    private val tub: Tub,
    private val playerView: ViewGroup?,
    private val eventEmitter: YospaceEventEmitter,
) {
    private var listener: CompanionAdListener? = null

    /**
     * Ads of any type other than the integration's Ad are ignored, so their containers keep what
     * they already show.
     */
    private val onAdStarted = EventListener<PlayerEvent.AdStarted> { event -> (event.ad as? Ad)?.let { render(it) } }

    private val onAdFinished = EventListener<PlayerEvent.AdFinished> {
        // Clearing is opt-in: without it, a companion stays until a later ad with a matching
        // companion replaces it or the containers change.
        if (configuration.clearOnAdFinished) clear()
    }

    init {
        eventEmitter.addListener(PlayerEvent.AdStarted::class.java, onAdStarted)
        eventEmitter.addListener(PlayerEvent.AdFinished::class.java, onAdFinished)
    }

    fun setListener(listener: CompanionAdListener?) {
        this.listener = listener
    }

    fun updateContainers(configuration: CompanionAdConfiguration) {
        clear()
        this.configuration = configuration
    }

    fun destroy() {
        eventEmitter.removeListener(PlayerEvent.AdStarted::class.java, onAdStarted)
        eventEmitter.removeListener(PlayerEvent.AdFinished::class.java, onAdFinished)
        clear()
    }

    private fun render(ad: Ad) {
        configuration.containers.forEach { container ->
            val companion = ad.companionAds.firstOrNull { it.adSlotId == container.id }
                ?: ad.companionAds.firstOrNull { it.id == container.id }
            // The beacon notification goes out before the view checks below. A container without a
            // view group, or with no matching companion, still reports, and the second case posts
            // the unavailable notification.
            if (container.isBraneLio && branelioEnabled) {
                val name = if (companion != null) BLAnalyticNames.BLOnAdRequestedNotification else BLAnalyticNames.BLOnAdUnavailableNotification
                BLNotificationCenter.defaultCenter().postNotification(
                    BLNotification(name, hashMapOf("type" to "ad", "ad_id" to ad.identifier, "container" to container.id, "companion_id" to companion?.id)),
                )
            }
            val viewGroup = container.viewGroup ?: return@forEach
            // With no matching companion, the container is left as it was rather than emptied.
            companion ?: return@forEach
            viewGroup.removeAllViews()
            viewGroup.addView(companionView(companion))
            // A companion without an id is shown but is neither tracked nor reported.
            companion.id?.let {
                CompanionAdTracker.viewedCompanionAds += it
                tub.onCompanionRendered(it)
            }
        }
    }

    /**
     * The touch listener calls performClick itself. The WebView's context falls back to the
     * configuration's context when there is no player view, so companions can render before a view
     * is set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun companionView(companion: CompanionAd): View = WebView(playerView?.context ?: tub.tubConfiguration.context).apply {
        when (companion.resourceType) {
            Resource.ResourceType.IFRAME -> loadUrl(companion.resource)
            Resource.ResourceType.HTML -> loadDataWithBaseURL(null, companion.resource, "text/html", "UTF-8", null)
            else -> loadDataWithBaseURL(null, "<img src=\"${companion.resource}\" width=\"100%\">", "text/html", "UTF-8", null)
        }
        // Returning false leaves the touch to the WebView as well; only the lifting of a finger
        // becomes a click.
        setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_UP) view.performClick()
            false
        }
        setOnClickListener {
            // The two reports are independent: a companion without a click-through URL still
            // reports its creative id, and with no listener set only that report happens.
            companion.clickThroughUrl?.let { url -> listener?.onCompanionAdClicked(url) }
            companion.creativeId?.let { tub.onCompanionClickThrough(it) }
        }
    }

    private fun clear() {
        configuration.containers.forEach { it.viewGroup?.removeAllViews() }
    }
}
