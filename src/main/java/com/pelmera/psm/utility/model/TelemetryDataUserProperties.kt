package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * User properties that the client provides: the HHID and IN.
 */
@JsonClass(generateAdapter = true)
data class TelemetryDataUserProperties(
    @Json(name = "wmhhid")
    val wmHhId: String?,
    @Json(name = "wminid")
    val wmInId: String?
)
