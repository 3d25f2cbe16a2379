package com.bitmovin.player.integration.comscore

/**
 * ComScore user consent
 *
 * @property value Enum value
 */
enum class ComScoreUserConsent(val value: String) {
    /**
     * UNKNOWN is only logged by the reporter and never forwarded as consent.
     */
    DENIED("0"),
    GRANTED("1"),
    UNKNOWN("-1"),
}
