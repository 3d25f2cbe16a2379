/*
 * Declares the flag lookup contract: fetch one flag or all flags, each of which may throw when the
 * flag is missing or no configuration exists, and update user targeting properties.
 */
package com.wm.featureflag

import com.wm.featureflag.model.FeatureFlagResult

interface FlagClient {

    @Throws(FlagNotFoundException::class, NoFlagConfigurationException::class)
    fun queryFeatureFlag(featureId: String): FeatureFlagResult

    @Throws(FlagNotFoundException::class, NoFlagConfigurationException::class)
    fun queryAllFeatureFlags(): List<FeatureFlagResult>

    fun updateUserProperties(
        userId: String,
        userTargeting: Map<String, String>? = null,
        replaceAllUserTargeting: Boolean = false
    )

    companion object {
        // These polling times are in seconds: 600 is ten minutes and 60 is one minute.
        const val DEFAULT_POLLING_TIME_IN_SECONDS = 600L
        const val MINIMUM_POLLING_TIME_IN_SECONDS = 60L
        const val LANGUAGE = "kotlin"
        const val VERSION_CODE = 1
        const val VERSION_NAME = "0.0.1-pax"
    }

}
