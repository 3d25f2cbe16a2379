/*
 * Pairs a library version string with its flags for Moshi JSON mapping.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FlagConfiguration(
    val featureFlagLibraryVersion: String,
    val flags: List<Flag>
)
