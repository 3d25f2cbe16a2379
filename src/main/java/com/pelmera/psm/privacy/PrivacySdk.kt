/*
 * Stores the CCPA opt-out as one boolean setting, copies it into the analytics repository, and
 * derives every USP form from it. A choice goes through setUspData: it is saved, copied to
 * analytics, then posted to the privacy endpoint in the core scope. A telemetry event follows only
 * a successful post. The getters read the setting afresh on every call, so they show the latest
 * choice at once.
 */
package com.pelmera.psm.privacy

import com.pelmera.psm.utility.CoreDependencies
import com.pelmera.psm.utility.http.HttpServiceException
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository
import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.model.PrivacyData
import kotlinx.coroutines.launch

/**
 * Keeps the opt-out in the settings and sends each choice to the privacy service. Where the CCPA
 * applies the USP string is "1Y" + opt-out (Y or N) + "N"; elsewhere it is "1---".
 */
internal class PrivacySdk(private val core: CoreDependencies) : PrivacySdkContract {
    private val settings = core.getSettingsRepository()
    private val analytics = core.getAnalyticsRepository()

    init {
        // Runs at construction, so payloads built before any new choice already carry the stored
        // opt-out.
        analytics.setTrackingDataForOptOut(isOptedOut())
    }

    private fun isOptedOut() = settings.getBoolean(KEY_OPT_OUT)

    override fun isPrivacyFeatureEnabled(): Boolean =
        !core.getFeatureFlagRepository().isFeatureDisabled(FeatureFlagRepository.ID_CONSENT_STATE)

    override fun ccpaShareData() = setUspData(false)

    override fun ccpaDoNotShare() = setUspData(true)

    /**
     * With a valid location, an opt-out gives 1YYN and sharing gives 1YNN; elsewhere the string is
     * 1---. The feature flag is not checked here, unlike in getUspObject and getUspData.
     */
    override fun getUspString(): String =
        if (core.getLocationRepository().isCurrentLocationValidForUsp) "1Y${if (isOptedOut()) "Y" else "N"}N" else USP_NOT_APPLICABLE

    override fun getUspBoolean(): Boolean = isOptedOut()

    override fun getUspInt(): Int = if (isOptedOut()) 1 else 0

    override fun getUspObject(): UspObject? =
        if (isPrivacyFeatureEnabled()) UspObject(getUspString(), if (isOptedOut()) "0" else "1") else null

    override fun getUspData(): UspData? =
        if (isPrivacyFeatureEnabled()) UspData(getUspString(), USP_VERSION) else null

    override fun setUspData(isOptOutOfDataSharing: Boolean) {
        settings.saveBoolean(KEY_OPT_OUT, isOptOutOfDataSharing)
        analytics.setTrackingDataForOptOut(isOptOutOfDataSharing)
        // Read after the analytics update and before the launch, so the posted body carries the
        // new choice.
        val data = analytics.getPrivacyData()
        core.getScope().launch {
            try {
                core.getHttpClient().post(core.getConfig().urlDopplerPrivacy).send(data, PrivacyData::class.java)
                // Reached only when the post did not throw.
                core.getEventReporter().trackTelemetryEvent(EVENT_PRIVACY, analytics.getPrivacyTelemetryData())
            } catch (e: HttpServiceException) {
                core.getLogger().e(e, "Unable to send the privacy choice", LogInfo("PrivacySdk", "setUspData"))
            }
        }
    }

    companion object {
        private const val KEY_OPT_OUT = "ccpa_opt_out"
        private const val USP_NOT_APPLICABLE = "1---"
        const val USP_VERSION = 1
        const val EVENT_PRIVACY = "Privacy"
    }
}
