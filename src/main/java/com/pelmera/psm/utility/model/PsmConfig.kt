/*
 * Holds app identity and environment settings and derives each service URL from the environment's
 * endpoint prefix.
 */
package com.pelmera.psm.utility.model

data class PsmConfig internal constructor(
    val appId: String,
    val brand: String,
    val locationOverride: String? = null,
    val environment: Environment = Environment.PROD,
) {
    // The log endpoint has no test stage, so TEST falls back to the DEV prefix.
    private val errorPrefix: String get() = when (environment) {
        Environment.TEST -> Environment.DEV.endpointPrefix
        else -> environment.endpointPrefix
    }

    /**
     * These URLs are computed once at construction. For example, with TEST the first four URLs use
     * TEST's own prefix, while urlLogs uses DEV's.
     */
    val urlDopplerPrivacy = "https://${environment.endpointPrefix}privacy.api.cdp-service.example/v1/pvc"
    val urlDopplerIdentity = "https://${environment.endpointPrefix}identity.api.cdp-service.example/v1/reg"
    val urlTelemetry = "https://${environment.endpointPrefix}telemetry.api.cdp-service.example/v1/tel"
    val urlFeatureFlags = "https://${environment.endpointPrefix}flags.api.cdp-service.example/v1/ff"
    val urlLogs = "https://${errorPrefix}logs.psm.cdp-service.example"
}
