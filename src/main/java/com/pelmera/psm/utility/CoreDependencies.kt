/*
 * Defines the shared services every SDK layer uses: context, config, a coroutine scope for
 * background work, HTTP, settings, analytics, location, telemetry, logging and feature flags. Each
 * layer keeps one CoreDependencies and calls these getters, so one implementation decides which
 * instances are shared.
 */
package com.pelmera.psm.utility

import android.content.Context
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.instrumentation.EventReporter
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.model.PsmConfig
import kotlinx.coroutines.CoroutineScope

/**
 * The shared parts that the id and privacy layers are built on.
 */
abstract class CoreDependencies {
    abstract fun getContext(): Context
    abstract fun getConfig(): PsmConfig
    /**
     * Background posts, such as the privacy choice and telemetry, are launched in this scope, and
     * callers never await them.
     */
    abstract fun getScope(): CoroutineScope
    abstract fun getHttpClient(): HttpClient
    abstract fun getSettingsRepository(): SettingsRepository
    abstract fun getAnalyticsRepository(): AnalyticsRepository
    abstract fun getLocationRepository(): LocationRepository
    abstract fun getEventReporter(): EventReporter
    abstract fun getLogger(): Logger
    // internal, as FeatureFlagRepository is
    internal abstract fun getFeatureFlagRepository(): FeatureFlagRepository
}
