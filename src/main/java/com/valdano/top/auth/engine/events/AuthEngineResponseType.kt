/*
 * Defines the responses the auth engine emits, as a sealed hierarchy whose cases each turn
 * themselves into a string-keyed map through serialized() for the bridge. The three public cases
 * also have companion deserializers that rebuild an instance from such a map and return null when
 * a required entry is missing or has the wrong type. The internal cases are only ever written out,
 * never read back.
 */
package com.valdano.top.auth.engine.events

import com.adobe.adobepass.accessenabler.models.Event
import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable
import com.valdano.top.auth.model.PreAuthorizationDecision
import com.valdano.top.auth.model.SSOStatus
import com.valdano.top.auth.model.TrackingEventType
import java.io.Serializable

sealed class AuthEngineResponseType {
    /**
     * Being a data class, two instances are equal when all four fields match; value is left
     * untyped and defaults to null.
     */
    data class MetadataStatusResponse (val key: String, val args: Map<String, String>?, val encrypted: Boolean, val value: Any? = null): AuthEngineResponseType(),
        BridgeSerializable {
        /**
         * Prints the map form, for example {key=k, args=null, encrypted=true, value=null}, rather
         * than the data class default.
         */
        override fun toString(): String {
            return this.serialized().toString()
        }

        companion object : BridgeDeserializable<MetadataStatusResponse> {
            override fun deserialized(map: Map<String, Any?>?): MetadataStatusResponse? {
                if (map == null) {
                    return null
                }

                // Like the other deserializers, a missing or wrongly typed "key" or "encrypted"
                // returns null; "args" uses a safe cast and becomes null when absent or not a map.
                val key = map["key"] as? String
                val encrypted = map["encrypted"] as? Boolean
                if (key == null || encrypted == null) {
                    return null
                }
                return MetadataStatusResponse(
                    key = key,
                    args = map["args"] as? Map<String, String>,
                    encrypted = encrypted,
                    value = map["value"],
                )
            }
        }

        /**
         * Uses the same keys deserialized reads, so passing this map to deserialized rebuilds an
         * equal instance.
         */
        override fun serialized(): Map<String, Any?> {
            return mapOf(
                "key" to key,
                "args" to args,
                "encrypted" to encrypted,
                "value" to value
            )
        }
    }

    class NavigationURLResponse(val url: String, val handler: NavigationURLHandler): AuthEngineResponseType(),
        BridgeSerializable {
        /**
         * Each value string is the exact text written to and read from the bridge for that
         * handler.
         */
        enum class NavigationURLHandler(val value: String): Serializable {
            WEB_VIEW(value = "WebView"),
            CUSTOM_CHROME_TAB(value = "ChromeCustomTab");

            companion object {
                /**
                 * Matches case-sensitively, so "webview" or a null input yields null.
                 */
                fun getValue(value: String?): NavigationURLHandler? {
                    return when (value) {
                        WEB_VIEW.value -> WEB_VIEW
                        CUSTOM_CHROME_TAB.value -> CUSTOM_CHROME_TAB
                        else -> null
                    }
                }
            }
        }

        override fun serialized(): Map<String, Any?> {
            return mapOf("url" to url, "handler" to this.handler.value)
        }

        override fun toString(): String {
            return this.serialized().toString()
        }

        companion object : BridgeDeserializable<NavigationURLResponse> {
            override fun deserialized(map: Map<String, Any?>?): NavigationURLResponse? {
                var response: NavigationURLResponse? = null

                if (map == null) {
                    return response
                }

                // Only the url is required; without a string url the result stays null.
                val url = map["url"] as? String
                if (url != null) {
                    val handler = NavigationURLHandler.getValue(map["handler"] as? String)
                    // A missing or unrecognised handler falls back to CUSTOM_CHROME_TAB; for
                    // example {"url": "u", "handler": "webview"} gives a ChromeCustomTab handler.
                    // The !! lookup cannot fail because "ChromeCustomTab" is exactly
                    // CUSTOM_CHROME_TAB.value.
                    response = NavigationURLResponse(url = url, handler = handler ?: NavigationURLHandler.getValue("ChromeCustomTab")!!)
                }

                return response
            }
        }
    }

    class SSOStatusResponse(val status: SSOStatus): AuthEngineResponseType(),
        BridgeSerializable {
        override fun serialized(): Map<String, Any?> {
            // Writes the status's string value, which deserialized maps back through
            // SSOStatus.getValue.
            return mapOf("status" to this.status.value)
        }

        override fun toString(): String {
            return this.serialized().toString()
        }

        companion object : BridgeDeserializable<SSOStatusResponse> {
            override fun deserialized(map: Map<String, Any?>?): SSOStatusResponse? {
                var response: SSOStatusResponse? = null

                if (map == null) {
                    return response
                }

                // A missing, non-string or unrecognised status makes getValue return null, and
                // then no response is built.
                val status = SSOStatus.getValue(map["status"] as? String)
                if (status == null) {
                    return response
                }

                response = SSOStatusResponse(status = status)

                return response
            }
        }
    }

    internal class StatusResponse (val errorId: String?, val level: String?, val message: String?): AuthEngineResponseType(),
        BridgeSerializable {
        /**
         * Null fields stay in the map as null entries instead of being left out.
         */
        override fun serialized(): Map<String, String?> {
            return mapOf("errorId" to errorId, "level" to level, "message" to message)
        }
    }

    internal class SetRequestorResponse(val status: Boolean): AuthEngineResponseType(),
        BridgeSerializable {

        override fun serialized(): Map<String, Boolean> {
            return mapOf("status" to status)
        }
    }

    internal class SetTokenResponse(val channel: String?, val token: String?): AuthEngineResponseType(),
        BridgeSerializable {
        override fun serialized(): Map<String, String?> {
            return mapOf("channel" to channel, "token" to token)
        }
    }

    internal class TokenRequestFailedResponse(val resource: String?, val errorCode: String?, val errorDescription: String?): AuthEngineResponseType(),
        BridgeSerializable {
        override fun serialized(): Map<String, String?> {
            // The resource is written under the key "channel", the same key SetTokenResponse uses
            // for its channel.
            return mapOf("channel" to resource, "errorCode" to errorCode, "errorDescription" to errorDescription)
        }
    }

    internal class AuthenticatedStatusResponse(val isAuthenticated: Boolean, val info: String?): AuthEngineResponseType(),
        BridgeSerializable {
        override fun serialized(): Map<String, Any?> {
            return mapOf("isAuthenticated" to isAuthenticated, "info" to info)
        }
    }

    internal class SelectedProviderResponse(val providerId: String?): AuthEngineResponseType(),
        BridgeSerializable {
        override fun serialized(): Map<String, String?> {
            return mapOf("providerId" to providerId)
        }
    }

    internal class DisplayProviderDialogResponse(val mvpdIds: List<String>): AuthEngineResponseType(),
        BridgeSerializable {
        override fun serialized(): Map<String, List<String>> {
            return mapOf("mvpdIds" to mvpdIds)
        }
    }

    internal class PreauthorizedResourcesResponse(val decisions: ArrayList<PreAuthorizationDecision>):
        AuthEngineResponseType(), BridgeSerializable {
        override fun serialized(): Map<String, List<Map<String, Any?>>> {
            // Each decision is converted by its own serialized(), giving a list of maps in the
            // same order as the decisions.
            return mapOf("decisions" to decisions.map { it.serialized() })
        }
    }

    /**
     * The event is read only once, at construction, to choose the tracking type; only that type
     * and the data list are kept.
     */
    internal class TrackingDataResponse(
        event: Event,
        data: ArrayList<String>?
    ): AuthEngineResponseType(), BridgeSerializable
    {
        // Maps the Adobe event type code to the tracking event reported over the bridge
        val trackingDataEvent: TrackingEventType = when (event.type) {
            Event.EVENT_AUTHN_DETECTION -> TrackingEventType.AUTHENTICATION_DETECTION
            Event.EVENT_AUTHZ_DETECTION -> TrackingEventType.AUTHORIZATION_DETECTION
            Event.EVENT_MVPD_SELECTION -> TrackingEventType.MVPD_SELECTION
            else -> TrackingEventType.UNSUPPORTED
        }

        // Keeps a reference to the list that was passed in, so later changes to that list show up
        // in serialized().
        val trackingData: ArrayList<String>? = data

        override fun serialized(): Map<String, Any?> {
            return mapOf(
                "trackingDataEvent" to trackingDataEvent.value,
                "trackingData" to trackingData
            )
        }
    }
}
