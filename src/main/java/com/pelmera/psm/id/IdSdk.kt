/*
 * Keeps the id under one settings key. Construction copies an already saved id into the analytics
 * tracking data. setWmUkId checks the location and flag gate on every call, then reuses or creates
 * the id, updates analytics and registers it on the core scope without waiting. Registration posts
 * identity data built from the config and the tracked location, then reports a telemetry event.
 */
package com.pelmera.psm.id

import com.pelmera.psm.utility.CoreDependencies
import com.pelmera.psm.utility.android.getPlatformName
import com.pelmera.psm.utility.http.HttpServiceException
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository
import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.model.IdentityData
import com.pelmera.psm.utility.model.IdentityTelemetryData
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * The id is a random UUID kept in the settings. It is made and registered with the identity
 * service only where the location allows it and the WMUKID flag is on.
 */
internal class IdSdk(private val core: CoreDependencies) : IdSdkContract {
    private val settings = core.getSettingsRepository()
    private val analytics = core.getAnalyticsRepository()

    init {
        // Runs without the gate, so a saved id is tracked even where the feature is now off.
        getWmUkId()?.let { analytics.setTrackingDataForWmUkId(it) }
    }

    override fun isIdFeatureEnabled(): Boolean =
        core.getLocationRepository().isCurrentLocationValidForId &&
            !core.getFeatureFlagRepository().isFeatureDisabled(FeatureFlagRepository.ID_WM_UK_ID, requiresKnownLocation = true)

    override fun getWmUkId(): String? = settings.getString(KEY_WM_UK_ID)

    override fun setWmUkId(): String? {
        // While the gate is closed the result is null, even if an id is saved; getWmUkId still
        // returns the saved one.
        if (!isIdFeatureEnabled()) return null
        // The id is saved before registration, so it stays the same across calls even when
        // registration fails.
        val wmUkId = getWmUkId() ?: UUID.randomUUID().toString().also { settings.saveString(KEY_WM_UK_ID, it) }
        analytics.setTrackingDataForWmUkId(wmUkId)
        // Every successful call registers again, whether the id is new or reused.
        core.getScope().launch { register(wmUkId) }
        return wmUkId
    }

    private fun register(wmUkId: String) {
        val config = core.getConfig()
        val location = analytics.getTrackedLocation()
        val data = IdentityData(wmUkId, config.appId, location.ip, location.city, location.state, location.zips,
            location.country, getPlatformName(core.getContext()), config.brand, null)
        try {
            core.getHttpClient().post(config.urlDopplerIdentity).send(data, IdentityData::class.java)
            core.getEventReporter().trackTelemetryEvent(EVENT_IDENTITY, IdentityTelemetryData.fromIdentityData(data))
        } catch (e: HttpServiceException) {
            core.getLogger().e(e, "Unable to register the id", LogInfo("IdSdk", "setWmUkId"))
        }
    }

    companion object {
        private const val KEY_WM_UK_ID = "wm_uk_id"
        const val EVENT_IDENTITY = "Identity"
    }
}
