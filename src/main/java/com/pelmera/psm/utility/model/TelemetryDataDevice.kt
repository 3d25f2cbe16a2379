/*
 * Describes the reporting device: its type, name and model, plus OS name and version.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TelemetryDataDevice(
    val type: String,
    val name: String,
    val model: String,
    val osName: String,
    val osVersion: String
)
