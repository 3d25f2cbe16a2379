/*
 * Works out and stores the user's country, either from geolocation or from a configured override.
 * Each result is written to settings and also pushed into analytics tracking. The validity checks
 * later read back the value saved under the location key and compare it against one fixed list.
 */
package com.pelmera.psm.utility.data

import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.model.LocationData
import com.pelmera.psm.utility.model.PsmConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocationRepository(
    private val settingsRepository: SettingsRepository,
    private val analytics: AnalyticsRepository,
    private val geoLocator: GeoLocator,
    private val psmConfig: PsmConfig,
    private val logger:Logger
) {
    /**
     * Geo locates the person and returns their current two character country code,
     * or null if the location could not be geo located.
     *
     * The location is saved to the library for later use.
     */
    suspend fun geoLocateUserAndGetCountry(): String? = withContext(Dispatchers.IO) {
        val data = geoLocator.getCurrentLocation()

        if (data != null) {
            // State and country codes go under their own keys. The validity checks read only the
            // location key, which saveLocationOverride sets on the next line.
            settingsRepository.saveString(KEY_STATE_CODE, data.state)
            settingsRepository.saveString(KEY_COUNTRY_CODE, data.country)
            // Order matters: this call first puts a country-only LocationData into analytics. The
            // next line then replaces it with the full geolocated data, so ip, state and zips are
            // kept.
            saveLocationOverride(data.country)
            analytics.setTrackingDataForLocation(data)
            data.country
        }
        else {
            null
        }
    }

    fun getLocation(): String? = settingsRepository.getString(KEY_LOCATION)

    fun saveLocationOverride(locationOverride: String) {
        analytics.setTrackingDataForLocation(LocationData(country = locationOverride))
        settingsRepository.saveString(KEY_LOCATION, locationOverride)
    }

    val isCurrentLocationValidForUsp: Boolean
        get() = isLocationValidForUsp(getLocation())

    fun isLocationValidForUsp(location: String?): Boolean {
        // Input is uppercased but not trimmed, so "pr" matches while " us" does not. A null
        // location returns false.
        return location?.uppercase()?.let {VALID_PRISM_LOCATIONS.contains(it) } ?: false
    }

    val isCurrentLocationValidForId: Boolean
        get() = isLocationValidForId(getLocation())

    fun isLocationValidForId(location: String?): Boolean {
        return location?.uppercase()?.let {VALID_PRISM_LOCATIONS.contains(it) } ?: false
    }

    /**
     * True only while nothing has been saved under the location key, either by geolocation or by
     * an override.
     */
    val isLocationUnknown: Boolean
        get() = getLocation() == null

    @Throws(IllegalArgumentException::class)
    fun validateLocationOverrideIfPresent() {
        // Does nothing when no override is configured. For example, " us " becomes "US" and is
        // saved, while "USA" has length 3 and is logged and thrown with the raw value.
        psmConfig.locationOverride?.let { override ->
            val validatedCountry = override.uppercase().trim()
            if (validatedCountry.length != 2) {
                val error =
                    IllegalArgumentException("Expected a 2-character country code but got ${psmConfig.locationOverride}")
                logger.e(
                    error, "Invalid configuration passed into init.",
                    LogInfo(
                        "LocationRepository",
                        "validateLocationOverrideIfPresent"
                    )
                )
                throw error
            }
            saveLocationOverride(validatedCountry)
        }
    }

    companion object {
        private const val KEY_LOCATION = "location"
        private const val KEY_COUNTRY_CODE = "country_code"
        private const val KEY_STATE_CODE = "state_code"
        /**
         * Both the USP check and the Id check use this same list.
         */
        private val VALID_PRISM_LOCATIONS = listOf("US", "PR", "VI", "UM", "")
    }
}
