/*
 * Holds location fields, each defaulting to "Unknown" or an empty list.
 */
package com.pelmera.psm.utility.model

data class LocationData(
    val ip: String = "Unknown",
    val city: String = "Unknown",
    val state: String= "Unknown",
    val zips: List<String> = listOf(),
    val country: String = "Unknown",
    )
