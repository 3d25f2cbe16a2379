// Stand-ins for the request and response types of the Braze in-app messaging SDK's internals (the
// SDK is not on Maven Central) that the tree's app.core requests and errors build on.
package app.core

import com.braze.models.IBrazeLocation
import com.braze.models.IPutIntoJson
import org.json.JSONObject

class ApiEndpoint(val url: String)

interface ApiResponse

interface EventPublisher

interface BrazeRequest

interface ResponseError {
    val errorMessage: String?
}

/** A request to an endpoint; its JSON body starts empty. */
abstract class BaseRequest(val endpoint: ApiEndpoint) : BrazeRequest {
    abstract fun isReady(): Boolean

    abstract fun handleResponse(internalPublisher: EventPublisher, externalPublisher: EventPublisher, apiResponse: ApiResponse?)

    open fun buildJson(): JSONObject? = JSONObject()
}

class ModelFactory {
    companion object {
        /** The location event carries the location's own JSON. */
        fun createLocationEvent(location: IBrazeLocation): IPutIntoJson<JSONObject>? = location
    }
}
