/*
 * Keeps one process-wide comScore setup. start registers the publisher and launches the comScore
 * SDK once, and every later call acts only after that. Labels go out as hidden events under the
 * publisher id, and consent is one such label. Streaming analytics objects receive the stored
 * configuration.
 */
package com.bitmovin.player.integration.comscore

import android.content.Context
import com.bitmovin.player.integration.comscore.util.notifyHiddenEvent
import com.bitmovin.player.integration.comscore.util.notifyHiddenEvents
import com.bitmovin.player.integration.tub.Tub
import com.comscore.Analytics
import com.comscore.PublisherConfiguration

/**
 * The app-wide comScore state: started once with the app's publisher, then its labels, consent and foreground
 * state; streaming analytics are made per player.
 */
object ComScoreAnalytics {
    /**
     * Null until start runs, and every other call uses it as the started flag.
     */
    private var configuration: ComScoreConfiguration? = null

    @JvmStatic
    @Synchronized
    fun start(configuration: ComScoreConfiguration, context: Context) {
        // Later calls are ignored, even with a different configuration; @Synchronized stops two
        // concurrent first calls from both registering.
        if (this.configuration != null) return
        this.configuration = configuration
        val publisher = PublisherConfiguration.Builder().publisherId(configuration.publisherId).build()
        // When an application name is given, it becomes the persistent ns_ap_an label.
        configuration.applicationName?.let { publisher.setPersistentLabel("ns_ap_an", it) }
        Analytics.getConfiguration().addClient(publisher)
        Analytics.start(context.applicationContext)
    }

    fun isStarted(): Boolean = configuration != null

    fun enterForeground() {
        if (isStarted()) Analytics.notifyEnterForeground()
    }

    fun exitForeground() {
        if (isStarted()) Analytics.notifyExitForeground()
    }

    fun setLabel(label: String, value: String) {
        // Before start this does nothing, and a label set then is not kept for later.
        configuration?.let { notifyHiddenEvent(it.publisherId, label, value) }
    }

    fun setLabels(labels: Map<String, String>) {
        configuration?.let { notifyHiddenEvents(it.publisherId, labels) }
    }

    /**
     * Consent is sent as the cs_ucfr label, so like any other label it is dropped before start.
     */
    fun userConsentGranted() = setLabel("cs_ucfr", ComScoreUserConsent.GRANTED.value)

    fun userConsentDenied() = setLabel("cs_ucfr", ComScoreUserConsent.DENIED.value)

    /**
     * If start has not run, the configuration passed here is null.
     */
    internal fun createComScoreStreamingAnalytics(player: Tub, metadata: ComScoreMetadata?) =
        ComScoreStreamingAnalytics(player, configuration, metadata)
}
