/*
 * Wires the default services in a fixed order. Kotlin runs property initializers top to bottom,
 * and each later service takes earlier ones as constructor arguments, so reordering these lines
 * would break construction. Two links are closed afterwards with also: the logger gets its error
 * reporter, and the telemetry reporter gets the feature flags. This breaks the cycles between
 * them. Every getter returns the same instance on each call.
 */
package com.pelmera.psm.utility

import android.content.Context
import com.pelmera.psm.utility.data.GeoLocator
import com.pelmera.psm.utility.data.InMemoryAnalyticsRepository
import com.pelmera.psm.utility.data.LocationRepository
import com.pelmera.psm.utility.data.SharedPrefsSettingsRepository
import com.pelmera.psm.utility.http.EndpointSetting
import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.http.JsonHttpClient
import com.pelmera.psm.utility.instrumentation.DopplerErrorReporter
import com.pelmera.psm.utility.instrumentation.EventReporter
import com.pelmera.psm.utility.instrumentation.FeatureFlagRepository
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.instrumentation.PsmLogger
import com.pelmera.psm.utility.instrumentation.TelemetryEventReporter
import com.pelmera.psm.utility.model.PsmConfig
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient

/**
 * Builds the standard core: JSON over OkHttp, shared preferences, in-memory analytics, the log and
 * telemetry services, geolocation and the feature flags.
 */
class CoreImplementation(
    private val context: Context,
    private val psmConfig: PsmConfig,
    private val scope: CoroutineScope,
) : CoreDependencies() {
    /**
     * Every request of this client passes through EndpointSetting, so the psm.endpoint property
     * redirects them all.
     */
    private val http = JsonHttpClient(OkHttpClient.Builder().addInterceptor(EndpointSetting).build(), Moshi.Builder().build())
    private val settings = SharedPrefsSettingsRepository(context)
    private val analytics = InMemoryAnalyticsRepository(context, psmConfig)
    private val logger = PsmLogger()
    private val errorReporter = DopplerErrorReporter(context, psmConfig, http, analytics, logger, scope)
        .also { logger.errorReporter = it }
    private val locationRepository = LocationRepository(settings, analytics, GeoLocator(http, logger), psmConfig, logger)
    private val eventReporter = TelemetryEventReporter(psmConfig, http, analytics, logger, scope)
    private val featureFlagRepository =
        FeatureFlagRepository(context, psmConfig, analytics, eventReporter, logger, errorReporter, locationRepository)
            .also { eventReporter.featureFlags = it }

    override fun getContext() = context
    override fun getConfig() = psmConfig
    override fun getScope() = scope
    override fun getHttpClient(): HttpClient = http
    override fun getSettingsRepository() = settings
    override fun getAnalyticsRepository() = analytics
    override fun getLocationRepository() = locationRepository
    override fun getEventReporter(): EventReporter = eventReporter
    override fun getLogger(): Logger = logger
    internal override fun getFeatureFlagRepository() = featureFlagRepository
}
