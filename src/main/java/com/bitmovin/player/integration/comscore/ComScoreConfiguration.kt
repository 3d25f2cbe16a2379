package com.bitmovin.player.integration.comscore

/**
 * The app's comScore account: its publisher, the app's name, the viewer's consent and debug logging.
 */
data class ComScoreConfiguration(
    val publisherId: String,
    val applicationName: String? = null,
    val userConsent: ComScoreUserConsent = ComScoreUserConsent.UNKNOWN,
    val debug: Boolean = false,
)
