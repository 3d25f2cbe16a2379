/*
 * Carries engine results back over the bridge as a method name plus an argument map. create pairs
 * each engine response type with one CommandMethod and uses that response's own serialized() map
 * as argMap; serialized() then flattens the EngineResponse into a two-key map holding the method's
 * wire string. getValue runs the reverse lookup from wire string to CommandMethod.
 */
package com.valdano.top.auth.engine.events

import com.valdano.top.auth.bridge.BridgeResponse

/**
 * Data class, so two responses are equal when method and argMap are equal, and copy can replace
 * either field.
 */
data class EngineResponse(
    override val method: CommandMethod,
    override val argMap: Map<String, Any?>?
) : BridgeResponse<EngineResponse.CommandMethod> {

    /**
     * Each constant's value is the exact string put into serialized output; renaming a constant
     * changes nothing on the wire, but changing its string changes the method name sent.
     */
    enum class CommandMethod(val value: String) {
        DID_SET_REQUESTOR_COMPLETE("didSetRequestorComplete"),
        DID_SET_AUTHENTICATION_STATUS("didSetAuthenticationStatus"),
        DID_UPDATE_STATUS("didUpdateStatus"),
        DID_SET_TOKEN("didSetToken"),
        DID_RECEIVE_PREAUTHORIZED_RESOURCES("didReceivePreauthorizedResources"),
        DID_RECEIVE_TOKEN_REQUEST_FAILED("didReceiveTokenRequestFailed"),
        DID_RECEIVE_SELECTED_PROVIDER("didReceiveSelectedProvider"),
        DID_RECEIVE_DISPLAY_PROVIDER_DIALOG("didReceiveDisplayProviderDialog"),
        DID_RECEIVE_NAVIGATE_TO_URL("didReceiveNavigateToURL"),
        DID_SEND_TRACKING_DATA("didSendTrackingData"),
        DID_SET_METADATA_STATUS("didSetMetadataStatus"),
        DID_RECEIVE_SSO_STATUS("didReceiveSSOStatus");

        companion object {
            /**
             * Matches exactly and case-sensitively against each constant's value: "didSetToken"
             * gives DID_SET_TOKEN, while "DidSetToken", an unknown name or null gives null. A new
             * constant needs its own branch here, since the else keeps the compiler from flagging
             * the omission.
             */
            fun getValue(value: String?): CommandMethod? {
                return when (value) {
                    DID_SET_REQUESTOR_COMPLETE.value -> DID_SET_REQUESTOR_COMPLETE
                    DID_SET_AUTHENTICATION_STATUS.value -> DID_SET_AUTHENTICATION_STATUS
                    DID_UPDATE_STATUS.value -> DID_UPDATE_STATUS
                    DID_SET_TOKEN.value -> DID_SET_TOKEN
                    DID_RECEIVE_PREAUTHORIZED_RESOURCES.value -> DID_RECEIVE_PREAUTHORIZED_RESOURCES
                    DID_RECEIVE_TOKEN_REQUEST_FAILED.value -> DID_RECEIVE_TOKEN_REQUEST_FAILED
                    DID_RECEIVE_SELECTED_PROVIDER.value -> DID_RECEIVE_SELECTED_PROVIDER
                    DID_RECEIVE_DISPLAY_PROVIDER_DIALOG.value -> DID_RECEIVE_DISPLAY_PROVIDER_DIALOG
                    DID_RECEIVE_NAVIGATE_TO_URL.value -> DID_RECEIVE_NAVIGATE_TO_URL
                    DID_SEND_TRACKING_DATA.value -> DID_SEND_TRACKING_DATA
                    DID_SET_METADATA_STATUS.value -> DID_SET_METADATA_STATUS
                    DID_RECEIVE_SSO_STATUS.value -> DID_RECEIVE_SSO_STATUS
                    else -> null
                }
            }
        }
    }

    /**
     * argMap is placed as is, so a null argMap still yields an "argMap" key with a null value.
     * Example: DID_SET_TOKEN with {"a": 1} gives {"method": "didSetToken", "argMap": {"a": 1}}.
     */
    override fun serialized(): Map<String, Any?> {
        return mapOf(
            "method" to method.value,
            "argMap" to argMap
        )
    }

    companion object {
        const val AUTH_ENGINE_BRIDGE_RESPONSE_ID = "AuthEngine::response"

        /**
         * The when is the return value and has no else, so it must cover every
         * AuthEngineResponseType subtype; a new subtype fails to compile until it gets a branch
         * here. The twelve branches map to twelve different CommandMethod values, so each constant
         * is produced by exactly one branch.
         */
        internal fun create(responseType: AuthEngineResponseType): EngineResponse {
            return when (responseType) {
                is AuthEngineResponseType.SetRequestorResponse -> {
                    // argMap comes from the response's own serialized(), so its keys are defined
                    // by each AuthEngineResponseType subtype, not here.
                    EngineResponse(
                        method = CommandMethod.DID_SET_REQUESTOR_COMPLETE,
                        argMap = responseType.serialized()
                    )
                }
                is AuthEngineResponseType.StatusResponse -> {
                    // Generic status updates use DID_UPDATE_STATUS, while authentication status
                    // has its own method in the next branch.
                    EngineResponse(
                        method = CommandMethod.DID_UPDATE_STATUS,
                        argMap = responseType.serialized()
                    )
                }
                is AuthEngineResponseType.AuthenticatedStatusResponse -> {
                    EngineResponse(
                        method = CommandMethod.DID_SET_AUTHENTICATION_STATUS,
                        argMap = responseType.serialized()
                    )
                }

                is AuthEngineResponseType.MetadataStatusResponse -> {
                    EngineResponse(
                        method = CommandMethod.DID_SET_METADATA_STATUS,
                        argMap = responseType.serialized()
                    )
                }

                is AuthEngineResponseType.SetTokenResponse -> {
                    EngineResponse(
                        method = CommandMethod.DID_SET_TOKEN,
                        argMap = responseType.serialized()
                    )
                }

                is AuthEngineResponseType.PreauthorizedResourcesResponse -> {
                    EngineResponse(
                        method = CommandMethod.DID_RECEIVE_PREAUTHORIZED_RESOURCES,
                        argMap = responseType.serialized()
                    )
                }

                is AuthEngineResponseType.TokenRequestFailedResponse -> {
                    EngineResponse(
                        method = CommandMethod.DID_RECEIVE_TOKEN_REQUEST_FAILED,
                        argMap = responseType.serialized()
                    )
                }

                is AuthEngineResponseType.SelectedProviderResponse -> {
                    EngineResponse(
                        method = CommandMethod.DID_RECEIVE_SELECTED_PROVIDER,
                        argMap = responseType.serialized()
                    )
                }

                is AuthEngineResponseType.DisplayProviderDialogResponse -> {
                    EngineResponse(
                        method = CommandMethod.DID_RECEIVE_DISPLAY_PROVIDER_DIALOG,
                        argMap = responseType.serialized()
                    )
                }

                is AuthEngineResponseType.NavigationURLResponse -> {
                    EngineResponse(
                        method = CommandMethod.DID_RECEIVE_NAVIGATE_TO_URL,
                        argMap = responseType.serialized()
                    )
                }

                is AuthEngineResponseType.TrackingDataResponse -> {
                    EngineResponse(
                        method = CommandMethod.DID_SEND_TRACKING_DATA,
                        argMap = responseType.serialized()
                    )
                }

                is AuthEngineResponseType.SSOStatusResponse -> {
                    EngineResponse(
                        method = CommandMethod.DID_RECEIVE_SSO_STATUS,
                        argMap = responseType.serialized()
                    )
                }
            }
        }
    }
}
