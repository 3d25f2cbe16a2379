/*
 * Event properties for a privacy opt-out flag; Moshi reads the JSON key wmukid into wmUkId, and
 * ids is the only nullable field.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrivacyData(
    @Json(name = "wmukid")
    val wmUkId: String,
    val appId: String,
    val taskType: String,
    val optOut: Boolean,
    val brand: String,
    val platform: String,
    val ids: IdentityDataIds?
): EventProperties()
