package com.bitmovin.analytics.api

/**
 * Where and how a collector reports: the analytics license key and the collector's backend.
 */
data class AnalyticsConfig @JvmOverloads constructor(
    val licenseKey: String,
    val adTrackingDisabled: Boolean = false,
    val randomizeUserId: Boolean = false,
    val backendUrl: String? = null,
    val logLevel: LogLevel = LogLevel.ERROR,
)
