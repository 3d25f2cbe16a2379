/*
 * Keeps identity, opt-out, feature-flag and location state in memory and builds privacy, telemetry
 * and error-log payloads from it. The payloads also use the PsmConfig and device facts read once
 * at construction. Each setter overwrites one field, and each getter builds its result from
 * whatever was last set. A payload therefore reflects only setter calls made before it is built.
 * Nothing is persisted, so every new instance starts again from the defaults.
 */
package com.pelmera.psm.utility.data

import android.content.Context
import android.os.Build
import com.pelmera.psm.utility.android.getPlatformName
import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.model.ErrorLogEventMessage
import com.pelmera.psm.utility.model.EventProperties
import com.pelmera.psm.utility.model.FeatureFlaggingData
import com.pelmera.psm.utility.model.IdentityDataIds
import com.pelmera.psm.utility.model.LocationData
import com.pelmera.psm.utility.model.PrivacyData
import com.pelmera.psm.utility.model.PrivacyTelemetryData
import com.pelmera.psm.utility.model.PsmConfig
import com.pelmera.psm.utility.model.TelemetryData
import com.pelmera.psm.utility.model.TelemetryDataContext
import com.pelmera.psm.utility.model.TelemetryDataDevice
import com.pelmera.psm.utility.model.TelemetryDataLibrary
import com.pelmera.psm.utility.model.TelemetryDataUserProperties
import com.pelmera.psm.utility.model.TelemetryFlagData
import com.wm.featureflag.model.FeatureFlagResult
import java.util.Calendar
import java.util.UUID

class InMemoryAnalyticsRepository(context: Context, private val app: PsmConfig) :
    AnalyticsRepository {

    /**
     * Device facts are captured once, when the repository is built, with "Unknown" used wherever a
     * Build field is null.
     */
    private val deviceType: String = Build.TYPE ?: "Unknown"
    private val deviceName: String = Build.DEVICE ?: "Unknown"
    private val deviceModel: String = Build.MODEL ?: "Unknown"

    /**
     * This one value is sent as the platform in privacy, telemetry and error payloads, and as
     * osName in the telemetry device block.
     */
    private val deviceOsName: String = getPlatformName(context)
    /**
     * Read from the JVM system property rather than from Build, with "Unknown" used if the
     * property is absent.
     */
    private val deviceOsVersion: String = System.getProperty("os.version") ?: "Unknown"

    /**
     * Until setTrackingDataForWmUkId runs, payloads send "Unknown" for wmUkId, and telemetry also
     * sends it as userId.
     */
    private var trackedWmUkId: String = "Unknown"
    private var trackedOptOut: Boolean = false
    private var trackedBrandAndProductName: String? = null
    /**
     * Starts as an empty flag list, so getFeatureFlaggingData returns no flags before the first
     * setTrackingDataForFeatureFlags call.
     */
    private var trackedFeatureFlags: FeatureFlaggingData = FeatureFlaggingData(listOf())
    private var trackedSupplementalIds: IdentityDataIds? = null

    /**
     * Starts as a default LocationData. A country-only value, such as the one LocationRepository
     * stores for an override, leaves the ip at LocationData's default, and telemetry's sourceIp
     * takes that ip.
     */
    private var trackedLocation: LocationData = LocationData()

    override fun setTrackingDataForWmUkId(wmUkId: String) {
        trackedWmUkId = wmUkId
    }

    override fun setTrackingDataForSupplementalIds(supplementalIds: IdentityDataIds?) {
        trackedSupplementalIds = supplementalIds
    }

    override fun setTrackingDataForOptOut(optOut: Boolean) {
        trackedOptOut = optOut
    }

    /**
     * Replaces the whole flag list instead of merging, converting each result in input order. An
     * empty input clears all flags.
     */
    override fun setTrackingDataForFeatureFlags(featureFlags: List<FeatureFlagResult>) {
        trackedFeatureFlags =
            FeatureFlaggingData(featureFlags.map { TelemetryFlagData.fromFeatureFlagResult(it) })
    }

    override fun setTrackingDataForLocation(locationData: LocationData) {
        trackedLocation = locationData
    }

    override fun setTrackingDataForBrandAndProductName(brandAndProductName: String) {
        trackedBrandAndProductName = brandAndProductName
    }

    override fun getTrackedLocation(): LocationData {
        return trackedLocation
    }

    /**
     * taskType is fixed to "PRI". ids stays null unless supplemental IDs were set.
     */
    override fun getPrivacyData(): PrivacyData {
        return PrivacyData(
            wmUkId = trackedWmUkId,
            appId = app.appId,
            taskType = "PRI",
            optOut = trackedOptOut,
            brand = app.brand,
            platform = deviceOsName,
            ids = trackedSupplementalIds,
        )
    }

    override fun getPrivacyTelemetryData(): PrivacyTelemetryData {
        return PrivacyTelemetryData(
            optOut = trackedOptOut
        )
    }

    override fun getFeatureFlaggingData(): FeatureFlaggingData {
        return trackedFeatureFlags
    }

    /**
     * Mixes fixed library and company values, the app's config, the captured device facts and the
     * latest tracked id and location. Household and individual ids are always null, and
     * productName repeats app.brand.
     */
    override fun getTelemetryData(
        eventProperties: EventProperties,
        eventName: String,
    ): TelemetryData {
        // Each call builds a fresh eventId and timestamp, so two events built from the same state
        // still differ in those fields.
        return TelemetryData(
            wmUkId = trackedWmUkId,
            appId = app.appId,
            eventId = UUID.randomUUID().toString(),
            timestamp = Calendar.getInstance().time.toString(),
            eventType = "telemetry",
            eventName = eventName,
            userId = trackedWmUkId,
            companyName = "PelmeRa",
            brand = app.brand,
            productName = app.brand,
            applicationName = "",
            library = TelemetryDataLibrary(
                name = "Psm",
                version = "0.0.2-pax"
            ),
            device = TelemetryDataDevice(
                type = deviceType,
                name = deviceName,
                model = deviceModel,
                osName = deviceOsName,
                osVersion = deviceOsVersion
            ),
            userProperties = TelemetryDataUserProperties(
                wmHhId = null,
                wmInId = null
            ),
            eventProperties = eventProperties,
            context = TelemetryDataContext(
                sourceIp = trackedLocation.ip
            ),
            platform = deviceOsName,
        )
    }

    /**
     * error is always true here, and the method is taken from the LogInfo method.
     */
    override fun getErrorLogMessage(message: String, logInfo: LogInfo): ErrorLogEventMessage {
        // eventType, flagName and enabled are copied straight from logInfo. Identity, brand and
        // platform come from this repository's current state.
        return ErrorLogEventMessage(
            eventType = logInfo.eventType,
            method = logInfo.method,
            wmUkId = trackedWmUkId,
            brand = app.brand,
            platform = deviceOsName,
            error = true,
            errorMessage = message,
            flagName = logInfo.flagName,
            enabled = logInfo.flagEnabled
        )
    }
}
