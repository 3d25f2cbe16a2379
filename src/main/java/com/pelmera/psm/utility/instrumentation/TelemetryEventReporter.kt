/*
 * Filters telemetry by the telemetry flag, builds the payload from analytics when none is
 * supplied, and posts it from a coroutine in the SDK scope. trackEvent maps named PsmEvents onto
 * trackTelemetryEvent.
 */
package com.pelmera.psm.utility.instrumentation

import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.http.HttpServiceException
import com.pelmera.psm.utility.model.EventProperties
import com.pelmera.psm.utility.model.PsmConfig
import com.pelmera.psm.utility.model.PsmEvent
import com.pelmera.psm.utility.model.TelemetryData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Posts telemetry to PsmConfig.urlTelemetry in sdkScope, so the caller never waits for it, while the feature flag
 * [FeatureFlagRepository.ID_TELEMETRY] is on.
 */
internal class TelemetryEventReporter(private val config: PsmConfig,
                                      private val http: HttpClient,
                                      private val analytics: AnalyticsRepository,
                                      private val logger: Logger,
                                      private val sdkScope: CoroutineScope) : EventReporter {
    /**
     * Must be set before the first event, as CoreImplementation does right after it builds the
     * flag repository.
     */
    lateinit var featureFlags: FeatureFlagRepository

    override fun trackEvent(prismEvent: PsmEvent) {
        when (prismEvent) {
            // The constant's name, FeatureFlagging, is sent as the event name, with the flag data
            // as properties.
            PsmEvent.FeatureFlagging -> trackTelemetryEvent(prismEvent.name, analytics.getFeatureFlaggingData())
        }
    }

    override fun trackTelemetryEvent(eventName: String, eventProperties: EventProperties, telemetryData: TelemetryData?) {
        if (featureFlags.isFeatureDisabled(FeatureFlagRepository.ID_TELEMETRY)) return
        // Built on the calling thread before the launch. A supplied TelemetryData takes precedence
        // over eventProperties.
        val data = telemetryData ?: analytics.getTelemetryData(eventProperties, eventName)
        sdkScope.launch {
            try {
                http.post(config.urlTelemetry).send(data, TelemetryData::class.java)
            } catch (e: HttpServiceException) {
                // Logged without a LogInfo, so a telemetry failure is not forwarded to the error
                // reporter.
                logger.e(e, "trackTelemetryEvent: HttpServiceException")
            }
        }
    }
}
