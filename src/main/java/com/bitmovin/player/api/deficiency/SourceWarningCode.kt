/*
 * Source warning codes; the values overlap SourceErrorCode, so a bare number alone does not tell
 * which enum it came from.
 */
package com.bitmovin.player.api.deficiency

enum class SourceWarningCode(override val value: Int) : ErrorCode {
    General(2000),
    IncorrectApiUsage(2001),
    MediaFiltered(2002),
    DrmSecurityLevelEnforcementFailed(2100),
}
