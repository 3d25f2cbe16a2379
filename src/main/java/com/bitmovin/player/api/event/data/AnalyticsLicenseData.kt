package com.bitmovin.player.api.event.data

/**
 * The analytics part of a validated license.
 */
data class AnalyticsLicenseData(val key: String?)
