/*
 * Holds one telemetry event for Moshi: identifiers, timestamp and names as strings, with nested
 * library, device, user-property, event-property and context objects.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter for this class, and wmUkId maps to the JSON key wmukid.
 */
@JsonClass(generateAdapter = true)
data class TelemetryData(
    @Json(name = "wmukid")
    val wmUkId: String,
    val appId: String,
    val eventId: String,
    val timestamp: String,
    val eventType: String,
    val eventName: String,
    val userId: String,
    val companyName: String,
    val brand: String,
    val productName: String,
    val applicationName: String,
    val library: TelemetryDataLibrary,
    val device: TelemetryDataDevice,
    val userProperties: TelemetryDataUserProperties,
    val eventProperties: EventProperties,
    val context: TelemetryDataContext,
    val platform: String
): EventProperties()
