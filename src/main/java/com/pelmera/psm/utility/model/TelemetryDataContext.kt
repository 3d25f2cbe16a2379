/*
 * Carries the event's source IP string as its telemetry context.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TelemetryDataContext(
    val sourceIp: String
)
