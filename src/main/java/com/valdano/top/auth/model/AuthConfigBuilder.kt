/*
 * Collects authentication settings through chained setters and turns them into an AuthConfig when
 * build is called. Each setter assigns one field and returns the same builder through apply, so
 * calls can come in any order or be repeated, and the last value wins. build requires
 * softwareStatement, platform, mvpdConfigURL, brand and serviceAppId, throwing
 * IllegalArgumentException if any is still null. The remaining optional values pass through as
 * they are, except environment, which falls back to PRODUCTION.
 */
package com.valdano.top.auth.model

import java.util.Locale

data class AuthConfigBuilder(
    private var platform: String? = null,
    private var mvpdConfigURL: String? = null,
    private var serviceAppId: String? = null,
    private var softwareStatement: String? = null,
    private var brand: String? = null,
    private var helpURL: String? = null,
    private var ecid: String? = null,
    private var environment: Environment? = null,
    private var authType: AuthType = AuthType.CLIENTFUL,
    private var registrationURL: String? = null,
    private var pollingInterval: Double? = null,
    private var debugConfig: DebugConfig? = null,
    private var deviceInfo: DeviceInfo? = DeviceInfo(),
    private var redirectUri: String? = null
) : ConfigBuilder<AuthConfig> {

    fun withPlatform(platform: String) = this.apply {
        // The platform is lowercased with the default locale, so "Android" is stored as "android",
        // and the result can differ on devices whose locale has special case rules.
        this.platform = platform.lowercase(Locale.getDefault())
    }

    fun withMVPDConfigURL(mvpdConfigURL: String) = this.apply {
        this.mvpdConfigURL = mvpdConfigURL
    }

    fun withServiceAppId(serviceAppId: String) = this.apply {
        this.serviceAppId = serviceAppId
    }

    fun withSoftwareStatement(softwareStatement: String) = this.apply {
        this.softwareStatement = softwareStatement
    }

    fun withAuthType(type: AuthType) = this.apply {
        this.authType = type
    }

    fun withBrand(brand: String) = this.apply {
        this.brand = brand
    }

    fun withHelpURL(url: String) = this.apply {
        this.helpURL = url
    }

    fun withECID(ecid: String) = this.apply {
        this.ecid = ecid
    }

    fun withEnvironment(environment: Environment) = this.apply {
        this.environment = environment
    }

    fun withRegistrationURL(registrationURL: String) = this.apply {
        this.registrationURL = registrationURL
    }

    fun withPollingInterval(pollingInterval: Double) = this.apply {
        this.pollingInterval = pollingInterval
    }

    fun withDebugConfig(debugConfig: DebugConfig) = this.apply {
        this.debugConfig = debugConfig
    }

    fun withDeviceInfo(deviceInfo: DeviceInfo) = this.apply {
        this.deviceInfo = deviceInfo
    }

    /**
     * Unlike the other setters this one takes a nullable value, so passing null clears a redirect
     * URI set earlier.
     */
    fun withRedirectUri(redirectUri: String?) = this.apply {
        this.redirectUri = redirectUri
    }

    override fun build(): AuthConfig {
        // CLIENTFUL and CLIENTLESS share one branch, so both get the same validation and the
        // chosen type is only copied into the config.
        return when (authType) {
            AuthType.CLIENTFUL, AuthType.CLIENTLESS -> {
                // Named arguments are evaluated in the order written, so when several required
                // values are missing the exception names the first of them, starting with
                // softwareStatement. deviceInfo starts as a default DeviceInfo() and stays
                // non-null unless built otherwise, while withDeviceInfo replaces it.
                AuthConfig(
                    softwareStatement = softwareStatement ?: throw IllegalArgumentException("Could not build config with missing softwareStatement"),
                    platform = platform ?: throw IllegalArgumentException("Could not build config with missing value: platform"),
                    mvpdConfigURL = mvpdConfigURL ?: throw IllegalArgumentException("Could not build config with missing value: mvpdConfigUrl"),
                    brand = brand ?: throw IllegalArgumentException("Could not build config with missing value: brand"),
                    serviceAppId =  serviceAppId ?: throw IllegalArgumentException("Could not build config with missing value: serviceAppId"),
                    helpURL = helpURL,
                    ecid = ecid,
                    environment = environment ?: Environment.PRODUCTION,
                    registrationURL = registrationURL,
                    authType = this.authType,
                    pollingInterval = pollingInterval,
                    debugConfig = debugConfig,
                    deviceInfo = deviceInfo,
                    redirectUri = redirectUri,
                )
            }
        }
    }
}
