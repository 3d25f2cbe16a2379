/*
 * Event properties carrying a list of feature flags, serialized by a generated Moshi adapter.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeatureFlaggingData(
  val featureFlags: List<TelemetryFlagData>,
 ) : EventProperties()
