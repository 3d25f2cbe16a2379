/*
 * Holds a one-time snapshot of feature flags and answers enable/disable questions from it.
 * initialize must run first: it builds the FlagClient through FlagClientCreator and, if one is
 * created, copies all flags into featureFlags. Until then the list is empty and every lookup falls
 * back to its default. isFeatureDisabled reads only that snapshot, and trackAllFlags passes it to
 * analytics and records a FeatureFlagging event.
 */
package com.pelmera.psm.utility.instrumentation

import android.content.Context
import com.pelmera.psm.utility.android.isDebuggableApp
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.model.PsmConfig
import com.pelmera.psm.utility.model.PsmEvent
import com.wm.featureflag.FlagClient
import com.wm.featureflag.FlagNotFoundException
import com.wm.featureflag.model.FeatureFlagResult

internal class FeatureFlagRepository(private val context: Context,
                                     private val psmConfig: PsmConfig,
                                     private val analytics: AnalyticsRepository,
                                     private val eventReporter: EventReporter,
                                     private val logger: Logger,
                                     private val errorReporter: ErrorReporter,
                                     private val locationRepository: LocationRepository,
                                     private val flagClientCreator: FlagClientCreator = FlagClientCreator(context, psmConfig)) {
    private var featureFlagClient: FlagClient? = null

    /**
     * Not refreshed after initialize, and stays empty if the creator returns null.
     */
    private var featureFlags: List<FeatureFlagResult> = listOf()

    /**
     * Returns the [FlagClient] used.
     */
    fun getFlagClient(): FlagClient? = featureFlagClient

    fun initialize() {
        featureFlagClient = flagClientCreator.create()
        featureFlagClient?.let { featureFlags = it.queryAllFeatureFlags() }
    }

    /**
     * Example: an enabled flag gives false, while a missing flag is logged and gives
     * disabledOnFailure, which is true by default. When requiresKnownLocation is set and the
     * location is unknown, the answer is true without checking the flag.
     */
    fun isFeatureDisabled(featureId: String,
                          disabledOnFailure: Boolean = true,
                          requiresKnownLocation: Boolean = false): Boolean {
        if (requiresKnownLocation && locationRepository.isLocationUnknown) return true
        try {
            featureFlags.find { it.flagId == featureId }?.let {
                return !it.enabled
            } ?: run {
                // Thrown inside the try so that a missing flag takes the same logging path as a
                // read error.
                throw FlagNotFoundException("Flag not available in frozen feature flags.")
            }
        } catch (e: Exception) {
            val exceptionInfo = LogInfo(eventType = TAG, method = "onFeatureDisabled")
            logger.e(e, "error reading feature flag $featureId", exceptionInfo)
        }
        return disabledOnFailure
    }

    fun trackAllFlags() {
        val logInfo = LogInfo(eventType = TAG, method = "trackAllFlags")
        try {
            if (featureFlags.isNotEmpty()) {
                if (context.isDebuggableApp()) logger.d("FeatureFlags Loaded: $featureFlags")
            } else {
                logger.d("No feature flags available")
                // An empty snapshot is reported as an error, but the tracking data and event below
                // are still sent.
                errorReporter.trackError("No feature flags available", logInfo)
            }
            analytics.setTrackingDataForFeatureFlags(featureFlags)
            eventReporter.trackEvent(PsmEvent.FeatureFlagging)
        } catch (e: Exception) {
            logger.e(e, "Error tracking all feature flags.", logInfo)
        }
    }

    companion object {
        const val TAG = "FeatureFlag"

        const val ID_WM_UK_ID = "WMUKID"
        const val POLLING_INTERVAL_SECONDS = 60L

        const val ID_CONSENT_STATE = "getSetConsentState"
        const val ID_TELEMETRY = "telemetry"

        const val TARGETING_PLATFORM = "platform"
        const val TARGETING_BRAND = "brand"
    }
}
