package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

/**
 * The body posted to the log service.
 */
@JsonClass(generateAdapter = true)
data class ErrorLogEvent(
    val message: ErrorLogEventMessage
)
