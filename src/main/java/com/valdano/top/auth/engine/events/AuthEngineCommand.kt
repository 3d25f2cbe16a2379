/*
 * Models one command received over the bridge as a method plus an optional argument map. The
 * companion builds a command from a raw map whose "method" entry must match an enum string, and
 * serialized() writes the same two keys back, so the two round-trip. type() then dispatches on the
 * method, parsing argMap only for the methods that carry arguments.
 */
package com.valdano.top.auth.engine.events

import com.valdano.top.auth.bridge.BridgeCommand
import com.valdano.top.auth.bridge.BridgeDeserializable

internal data class AuthEngineCommand(
    override val method: CommandMethod,
    override val argMap: Map<String, Any>?
) : BridgeCommand<AuthEngineCommand.CommandMethod> {
    companion object : BridgeDeserializable<AuthEngineCommand> {
        /**
         * Channel name on which observeAuthEngine listens for incoming commands.
         */
        const val AUTH_ENGINE_BRIDGE_COMMAND_ID: String = "AuthEngine::command"

        override fun deserialized(map: Map<String, Any?>?): AuthEngineCommand? {
            if (map == null) {
                return null
            }

            // A missing, non-string or unknown method rejects the whole map. For example,
            // {"method": "login"} yields null, because no entry has that value.
            val method = CommandMethod.getValue(map["method"] as? String) ?: return null
            // Type erasure means the cast checks only that the value is a Map, not its key or
            // value types. A missing or non-map argMap becomes null rather than failing.
            val argMap = map["argMap"] as? Map<String, Any>
            return AuthEngineCommand(method, argMap)
        }
    }

    /**
     * Writes the wire string, not the enum name, so deserialized reads the result back into an
     * equal command.
     */
    override fun serialized(): Map<String, Any?> = mapOf(
        "method" to method.value,
        "argMap" to argMap
    )

    /**
     * Maps the method to its typed command; null when the arguments can't be read.
     */
    fun type(): CommandType? {
        // As an expression over the enum, this when must be exhaustive, so any new CommandMethod
        // entry needs a branch here.
        return when (method) {
            CommandMethod.SET_REQUESTOR -> {
                CommandType.SetRequestorCommand.deserialized(argMap)
            }
            CommandMethod.CHECK_SSO_PERMISSION -> {
                // The permission, status, selected-provider, cancel and logout commands take no
                // arguments, so argMap is ignored for them.
                CommandType.CheckPermissionCommand()
            }
            CommandMethod.CHECK_AUTHENTICATION_STATUS -> {
                CommandType.CheckAuthenticatedStatusCommand()
            }
            CommandMethod.GET_AUTHENTICATION -> {
                CommandType.AuthenticateCommand.deserialized(argMap)
            }
            CommandMethod.AUTHORIZE -> {
                CommandType.AuthorizeCommand.deserialized(argMap)
            }
            CommandMethod.PRE_AUTHORIZE -> {
                CommandType.PreAuthorizeCommand.deserialized(argMap)
            }
            CommandMethod.SET_SELECTED_PROVIDER -> {
                CommandType.SetSelectedProviderCommand.deserialized(argMap)
            }
            CommandMethod.GET_SELECTED_PROVIDER -> {
                CommandType.GetSelectedProviderCommand()
            }
            CommandMethod.CANCEL_AUTHENTICATION -> {
                CommandType.CancelCommand()
            }
            CommandMethod.GET_METADATA -> {
                CommandType.FetchMetadataCommand.deserialized(argMap)
            }
            CommandMethod.LOGOUT -> {
                CommandType.LogoutCommand()
            }
        }
    }

    /**
     * value is the string used on the wire, and getValue maps it back.
     */
    enum class CommandMethod(val value: String) {
        SET_REQUESTOR("setRequestor"),
        CHECK_SSO_PERMISSION("checkPermission"),
        CHECK_AUTHENTICATION_STATUS("checkAuthenticationStatus"),
        GET_AUTHENTICATION("getAuthentication"),
        SET_SELECTED_PROVIDER("setSelectedProvider"),
        GET_SELECTED_PROVIDER("getSelectedProvider"),
        AUTHORIZE("authorize"),
        PRE_AUTHORIZE("preauthorize"),
        CANCEL_AUTHENTICATION("cancelAuthentication"),
        GET_METADATA("getMetadata"),
        LOGOUT("logout");

        companion object {
            /**
             * Matching is exact and case-sensitive. Null or any other string gives null; for
             * example, "Logout" yields null.
             */
            fun getValue(value: String?): CommandMethod? =
                when (value) {
                    SET_REQUESTOR.value -> SET_REQUESTOR
                    CHECK_SSO_PERMISSION.value -> CHECK_SSO_PERMISSION
                    CHECK_AUTHENTICATION_STATUS.value -> CHECK_AUTHENTICATION_STATUS
                    GET_AUTHENTICATION.value -> GET_AUTHENTICATION
                    SET_SELECTED_PROVIDER.value -> SET_SELECTED_PROVIDER
                    GET_SELECTED_PROVIDER.value -> GET_SELECTED_PROVIDER
                    AUTHORIZE.value -> AUTHORIZE
                    PRE_AUTHORIZE.value -> PRE_AUTHORIZE
                    CANCEL_AUTHENTICATION.value -> CANCEL_AUTHENTICATION
                    GET_METADATA.value -> GET_METADATA
                    LOGOUT.value -> LOGOUT
                    else -> null
                }
        }
    }
}
