/*
 * Builds a geofence refresh request to the base URL plus geofence/request, converting the given
 * location into a location event once at construction. buildJson adds that event to the base
 * request's JSON under location_event, and handleResponse only logs.
 */
package app.core

import com.braze.models.IBrazeLocation
import com.braze.support.BrazeLogger
import org.json.JSONException
import org.json.JSONObject

class GeofenceRefreshRequest(urlBase: String, location: IBrazeLocation) : BaseRequest(ApiEndpoint("${urlBase}geofence/request")) {
    private val location = ModelFactory.Companion.createLocationEvent(location)
    private var isReady = false

    override fun isReady(): Boolean = isReady

    override fun handleResponse(
        internalPublisher: EventPublisher,
        externalPublisher: EventPublisher,
        apiResponse: ApiResponse?
    ) {
        BrazeLogger.brazelog(this) { "GeofenceRefreshRequest executed successfully." }
    }

    override fun buildJson(): JSONObject? {
        // When the base class yields no JSON, null passes straight through.
        val requestBuildJson = super.buildJson() ?: return null
        try {
            // A null conversion leaves location_event out instead of failing.
            location?.let {
                requestBuildJson.put("location_event", it.forJsonPut())
            }
        } catch (e: JSONException) {
            BrazeLogger.brazelog(
                this,
                BrazeLogger.Priority.W,
                e
            ) { "Experienced JSONException while creating geofence refresh request. Returning null." }
            // A JSON failure drops the whole body instead of returning a partial one.
            return null
        }
        return requestBuildJson
    }

    companion object
}
