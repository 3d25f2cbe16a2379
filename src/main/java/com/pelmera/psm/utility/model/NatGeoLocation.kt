/*
 * Describes a geolocation response whose snake_case JSON keys map to camelCase properties through
 * @Json names.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property is non-null and has no default, so the generated adapter requires each key.
 */
@JsonClass(generateAdapter = true)
data class NatGeoLocation(
    val country: String,
    @Json(name = "country_alpha2") val countryAlphaTwo: String,
    @Json(name = "country_alpha3") val countryAlphaThree: String,
    @Json(name = "lat") val latitude: String,
    @Json(name = "lon")val longitude: String,
    val continent: String,
    val continentName: String,
    val states: List<NatGeoLocationStateModel>,
    @Json(name = "ip_address") val ipAddress: String
)
