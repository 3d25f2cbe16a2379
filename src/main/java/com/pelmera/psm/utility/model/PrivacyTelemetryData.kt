/*
 * Event properties carrying a single opt-out flag.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrivacyTelemetryData(
    val optOut: Boolean,
) : EventProperties()
