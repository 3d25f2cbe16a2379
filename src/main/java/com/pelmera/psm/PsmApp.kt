/*
 * toConfig passes locationOverride before environment, an order that differs from the
 * constructor's. As a data class, two apps with equal fields are equal.
 */
package com.pelmera.psm

import com.pelmera.psm.utility.model.PsmConfig

/**
 * The app that starts the SDK; locationOverride, when given, replaces geolocation.
 */
data class PsmApp(
   val appId: String,
   val brand: String,
   val environment: PsmEnvironment,
   val locationOverride: String? = null,
) {
   internal fun toConfig() = PsmConfig(appId, brand, locationOverride, environment)
}
