/*
 * Holds a library's name and version as required strings for Moshi.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TelemetryDataLibrary(
  val name: String,
  val version: String
)
