/*
 * Looks up the device's location from a remote geolocation service on the IO dispatcher and maps
 * the response into a LocationData. HTTP failures are logged and returned as null instead of being
 * thrown.
 */
package com.pelmera.psm.utility.data

import com.pelmera.psm.utility.http.HttpClient
import com.pelmera.psm.utility.http.HttpServiceException
import com.pelmera.psm.utility.instrumentation.LogInfo
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.model.LocationData
import com.pelmera.psm.utility.model.NatGeoLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeoLocator(
    private val http: HttpClient,
    private val logger: Logger
) {
    suspend fun getCurrentLocation(): LocationData? = withContext(Dispatchers.IO) {
        try {
            val response = http.get("https://geo.ngtv.io/locate").send()
            val data = response.read(NatGeoLocation::class.java)
            // Only the first state entry and its first city are used. A missing state or city
            // becomes "Unknown", and missing zips become an empty list.
            return@withContext LocationData(
                ip = data.ipAddress,
                city = data.states.firstOrNull()?.cities?.firstOrNull() ?: "Unknown",
                state = data.states.firstOrNull()?.state ?: "Unknown",
                zips = data.states.firstOrNull()?.zipCodes ?: emptyList(),
                country = data.country
            )
        } catch (exception: HttpServiceException) {
            logger.e(
                exception, "Unable to load location",
                LogInfo(
                    "GeoLocator",
                    "getCurrentLocation"
                )
            )
            // Only HttpServiceException is caught, so any other exception still reaches the
            // caller.
            null
        }
    }
}
