package com.pelmera.psm.utility.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One error as the log service takes it; flagName and enabled tell which flag it concerns, if any.
 */
@JsonClass(generateAdapter = true)
data class ErrorLogEventMessage(
    val eventType: String,
    val method: String,
    @Json(name = "WMUKID")
    val wmUkId: String,
    val brand: String,
    val platform: String,
    val error: Boolean,
    val errorMessage: String,
    val flagName: String?,
    val enabled: Boolean?,
)
