package com.bitmovin.vastclient.internal.model

/**
 * One verification vendor's resources, events and parameters from AdVerifications.
 */
data class Verification(
    val vendor: String?,
    val javaScriptResources: List<String>,
    val executableResources: List<ExecutableResource>,
    val trackingEvents: List<TrackingEvent>,
    val verificationParameters: String?
)
