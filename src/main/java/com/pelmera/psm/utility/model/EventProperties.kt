package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass

/**
 * Base of the payloads that the SDK posts and attaches to telemetry; each writes as its own type.
 */
@JsonClass(generateAdapter = true)
abstract class EventProperties
