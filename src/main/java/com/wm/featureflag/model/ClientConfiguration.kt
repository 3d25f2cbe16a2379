package com.wm.featureflag.model

import com.wm.featureflag.FlagClient

/**
 * Parameters that control the polling interval of the feature flag values as well as the
 * targeting properties by which specific values are requested.
 *
 * @property configUrl The url to which network requests are made in order to retrieve the configuration.
 * @property userId An optional property used to target specific configuration values
 *                  by an explicit userId value.
 * @property targetingProperties A map used as a filter by which specific flag values can be returned.
 *                               This property is optional.
 * @property configPollingIntervalInSeconds Defaulted to 600 seconds, or 10 minutes, this value controls
 *                                          the frequency at which the configuration url is polled.
 */
data class ClientConfiguration(
    val configUrl: String,
    val userId: String? = null,
    val targetingProperties: Map<String, String> = emptyMap(),
    val configPollingIntervalInSeconds: Long = FlagClient.DEFAULT_POLLING_TIME_IN_SECONDS
) {

    /**
     * Targets by properties only; userId stays null and polling keeps 600 seconds.
     */
    constructor(configUrl: String,
                targetingProperties: Map<String, String>)
            : this(configUrl, null, targetingProperties)

    /**
     * Targets by userId only, with no targeting properties and the default 600-second polling.
     */
    constructor(configUrl: String,
                userId: String)
            : this(configUrl, userId, emptyMap())
}
