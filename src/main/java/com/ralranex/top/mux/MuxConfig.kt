/*
 * Holds optional Mux analytics settings in one immutable data class; each field defaults to null
 * except enabled.
 */
package com.ralranex.top.mux

/**
 * Only enabled is a var, defaulting to false, yet nullable, so callers must treat null as
 * distinct.
 */
data class MuxConfig(
    val environmentKey: String? = null,
    val browser: String? = null,
    val browserVersion: String? = null,
    val playerName: String? = null,
    val playerVersion: String? = null,
    val playerSoftwareName: String? = null,
    val playerSoftwareVersion: String? = null,
    val viewerUserId: String? = null,
    val viewerDrmType: String? = null,
    val experimentName: String? = null,
    val metadata: MuxMetadata? = null,
    val playerCaptionsEnabled: Boolean? = null,
    val playerPipEnabled: Boolean? = null,
    var enabled: Boolean? = false
)
