/*
 * An immutable record of a flag's enabled state, its warnings and optional user identity.
 */
package com.wm.featureflag.model

data class FeatureFlagResult(
    val flagId: String,
    val flagName: String,
    val enabled: Boolean,
    val warnings: List<Warning>,
    val userId: String? = null,
    val userIdType: String? = null
)
