/*
 * Builds the feature-flag client once, from the config URL, platform and brand targeting, and a
 * polling interval. Any failure becomes null.
 */
package com.pelmera.psm.utility.instrumentation

import android.content.Context
import com.pelmera.psm.utility.android.getPlatformName
import com.pelmera.psm.utility.http.EndpointSetting
import com.pelmera.psm.utility.model.PsmConfig
import com.wm.featureflag.FlagClient
import com.wm.featureflag.FlagClientFactory
import com.wm.featureflag.model.ClientConfiguration

/**
 * Creates the SDK's flag client, targeted by platform and brand, from the remote configuration or,
 * when that cannot be fetched, the one persisted or shipped in the assets. Null when that fails.
 */
internal class FlagClientCreator(private val context: Context, private val psmConfig: PsmConfig) {
    fun create(): FlagClient? = try {
        // The config URL goes through EndpointSetting.resolve because the factory is not given the
        // SDK's OkHttp client and its interceptor. The platform comes from getPlatformName, so a
        // leanback device targets androidtv.
        FlagClientFactory.createClient(
            context,
            ClientConfiguration(
                configUrl = EndpointSetting.resolve(psmConfig.urlFeatureFlags),
                targetingProperties = mapOf(
                    FeatureFlagRepository.TARGETING_PLATFORM to getPlatformName(context),
                    FeatureFlagRepository.TARGETING_BRAND to psmConfig.brand
                ),
                configPollingIntervalInSeconds = FeatureFlagRepository.POLLING_INTERVAL_SECONDS
            ),
            FALLBACK_CONFIGURATION_ASSET
        )
    } catch (e: Exception) {
        // Any exception from the factory yields null, so callers must work without a flag client.
        null
    }

    companion object {
        const val FALLBACK_CONFIGURATION_ASSET = "psm_feature_flags.json"
    }
}
