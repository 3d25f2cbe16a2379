/*
 * Holds one state's name with its city and ZIP code lists, and Moshi reads the JSON key zipcodes
 * into zipCodes.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NatGeoLocationStateModel(
    val state: String,
    val cities: List<String>,
    @Json(name = "zipcodes")
    val zipCodes: List<String>
)
