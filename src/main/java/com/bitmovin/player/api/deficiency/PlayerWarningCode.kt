/*
 * Warning codes; 1000, 1001 and 1301 also appear among PlayerErrorCode values.
 */
package com.bitmovin.player.api.deficiency

enum class PlayerWarningCode(override val value: Int) : ErrorCode {
    General(1000),
    IncorrectApiUsage(1001),
    FeatureContextuallyUnsupported(1002),
    AdvertisingGeneral(1300),
    InconsistentStateInIma(1301),
}
