/*
 * Collects FreeView configuration values through chained setters and turns them into a
 * FreeViewConfig. Each with-method stores its argument in a private mutable field and returns this
 * same instance, so calls can be chained in any order. build() reads whatever the fields hold at
 * that moment and fills in defaults for the required ones.
 */
package com.valdano.top.freeview.builder

import com.valdano.top.freeview.model.DebugConfig
import com.valdano.top.freeview.model.FreeViewConfig
import com.valdano.top.freeview.model.FreeViewEnvironment

data class FreeViewConfigBuilder(
    private var appId: String? = null,
    private var key: String? = null,
    private var environment: FreeViewEnvironment? = null,
    private var fingerprint: String? = null,
    private var debugConfig: DebugConfig? = null
) : ConfigBuilder<FreeViewConfig> {
    /**
     * Calling a setter again overwrites the earlier value, so the last call before build() wins.
     */
    fun withAppId(appId: String): FreeViewConfigBuilder {
        this.appId = appId
        return this
    }

    /**
     * The stored value ends up as key in the built config.
     */
    fun withSecretKey(key: String): FreeViewConfigBuilder {
        this.key = key
        return this
    }

    fun withEnvironment(environment: FreeViewEnvironment): FreeViewConfigBuilder {
        this.environment = environment
        return this
    }

    /**
     * The fingerprint is passed on as the config's fingerprint.
     */
    fun withFingerprint(fingerprint: String): FreeViewConfigBuilder {
        this.fingerprint = fingerprint
        return this
    }

    fun withDebugConfig(debugConfig: DebugConfig): FreeViewConfigBuilder {
        this.debugConfig = debugConfig
        return this
    }

    /**
     * An unset appId or key becomes an empty string and an unset environment becomes PROD.
     * Fingerprint and debugConfig are passed through and stay null when never set.
     */
    override fun build(): FreeViewConfig {
        return FreeViewConfig(
            appId = this.appId ?: "",
            environment = environment ?: FreeViewEnvironment.PROD,
            key = key ?: "",
            fingerprint = fingerprint,
            debugConfig = debugConfig
        )
    }
}
