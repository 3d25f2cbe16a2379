package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonClass
import com.wm.featureflag.model.FeatureFlagResult

@JsonClass(generateAdapter = true)
data class TelemetryFlagData(
    val flagId: String,
    val flagName: String,
    val enabled: Boolean,
    val warnings: List<String>,
    val userId: String? = null,
    val userIdType: String? = null
) {
    companion object {
        /**
         * Converts a [FeatureFlagResult] into a `TelemetryFlagData` data class.
         *
         * @param flag The [FeatureFlagResult] to convert.
         * @return A `TelemetryFlagData` instance with the relevant data for Telemetry.
         */
        fun fromFeatureFlagResult(flag: FeatureFlagResult): TelemetryFlagData {
            // Only each warning's message is kept, so the warnings list has the same length and
            // order as the flag's warnings.
            return TelemetryFlagData(flag.flagId, flag.flagName, flag.enabled, flag.warnings.map { it.message }, flag.userId, flag.userIdType)
        }
    }
}
