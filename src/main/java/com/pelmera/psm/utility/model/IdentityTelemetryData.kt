/*
 * Carries the location part of an IdentityData as event properties; fromIdentityData copies city,
 * state and country, and passes the same zips list reference.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityTelemetryData (
    val city: String,
    val state: String,
    val zips: List<String>,
    val country: String
): EventProperties() {

    companion object {
        fun fromIdentityData(data: IdentityData): IdentityTelemetryData {
            return IdentityTelemetryData(
                city = data.city,
                state = data.state,
                zips = data.zips,
                country = data.country
            )
        }
    }

}
