/*
 * Player error codes; 1000, 1001 and 1301 are also warning codes, so compare types too.
 */
package com.bitmovin.player.api.deficiency

enum class PlayerErrorCode(override val value: Int) : ErrorCode {
    General(1000),
    LicenseAuthenticationFailed(1001),
    InconsistentStateInIntegration(1301),
}
