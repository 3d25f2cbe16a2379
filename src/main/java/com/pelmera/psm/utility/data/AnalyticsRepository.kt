/*
 * Holds the SDK's reporting state, fed through the setTrackingDataFor methods, and turns it into
 * the bodies the SDK sends: privacy, feature-flag, telemetry and error-log payloads. A setter must
 * run before the matching getter for the payload to carry the new value.
 */
package com.pelmera.psm.utility.data

import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.model.ErrorLogEventMessage
import com.pelmera.psm.utility.model.EventProperties
import com.pelmera.psm.utility.model.FeatureFlaggingData
import com.pelmera.psm.utility.model.IdentityDataIds
import com.pelmera.psm.utility.model.LocationData
import com.pelmera.psm.utility.model.PrivacyData
import com.pelmera.psm.utility.model.PrivacyTelemetryData
import com.pelmera.psm.utility.model.TelemetryData
import com.wm.featureflag.model.FeatureFlagResult

/**
 * Keeps what the SDK has learnt (id, opt-out, location, flags) and builds the payloads it reports.
 */
interface AnalyticsRepository {
    fun setTrackingDataForWmUkId(wmUkId: String)
    fun setTrackingDataForSupplementalIds(supplementalIds: IdentityDataIds?)
    /**
     * PrivacySdk calls this at construction and again on each CCPA choice, just before it reads
     * getPrivacyData.
     */
    fun setTrackingDataForOptOut(optOut: Boolean)
    fun setTrackingDataForFeatureFlags(featureFlags: List<FeatureFlagResult>)
    fun setTrackingDataForLocation(locationData: LocationData)
    fun setTrackingDataForBrandAndProductName(brandAndProductName: String)
    fun getTrackedLocation(): LocationData
    fun getPrivacyData(): PrivacyData
    fun getPrivacyTelemetryData(): PrivacyTelemetryData
    fun getFeatureFlaggingData(): FeatureFlaggingData
    /**
     * TelemetryEventReporter calls this when it was not given a ready TelemetryData.
     */
    fun getTelemetryData(eventProperties: EventProperties, eventName: String): TelemetryData
    fun getErrorLogMessage(message: String, logInfo: LogInfo): ErrorLogEventMessage
}
