package com.valdano.top.auth.blocks

import android.app.Activity
import com.valdano.nexus.BlockBridge
import com.valdano.nexus.util.CompositeCloseable
import com.valdano.nexus.util.registerWith
import com.valdano.top.auth.bridge.BridgeSerializable
import com.valdano.top.auth.engine.events.AuthEngineResponseType
import com.valdano.top.auth.engine.events.CommandType.CheckPermissionCommand
import com.valdano.top.auth.engine.events.EngineResponse
import com.valdano.top.auth.engine.events.observeAuthEngine
import com.valdano.top.auth.events.AuthCommand
import com.valdano.top.auth.events.AuthEvents
import com.valdano.top.auth.events.AuthServiceType
import com.valdano.top.auth.events.CommandType
import com.valdano.top.auth.events.invokeAuthAsync
import com.valdano.top.auth.events.observeAuth
import com.valdano.top.auth.events.observeLogger
import com.valdano.top.auth.model.AuthConfig
import com.valdano.top.auth.model.AuthContext
import com.valdano.top.auth.model.AuthorizationTokenResponse
import com.valdano.top.auth.model.Content
import com.valdano.top.auth.model.PreAuthorizationOptions
import com.valdano.top.auth.model.PreAuthorizationResponse
import com.valdano.top.auth.model.Provider
import com.valdano.top.auth.model.ProviderImageRequest
import com.valdano.top.auth.model.ProviderImageUrlResponse
import com.valdano.top.auth.model.UserMetadataResponse
import com.valdano.top.auth.services.SSOService
import com.valdano.top.std.logger.LogManagerImpl
import com.valdano.top.std.logger.SharedLogMessage
import com.valdano.top.std.logger.TOPLog

/**
 * The native side of the Auth block. Its calls are services of the JavaScript side (invokeAuthAsync); the
 * JavaScript side's "Auth::command" messages become [events], its log messages go to the log, and its
 * "AuthEngine::command" messages are answered on "AuthEngine::response".
 */
@Suppress("UNCHECKED_CAST")
internal class AuthBlockImpl(private val bridge: BlockBridge, config: Any?) : AuthBlock {
    override val events = AuthEvents()
    val config: AuthConfig = AuthConfig.deserialized(config as? Map<String, Any?>)
        ?: throw IllegalArgumentException("Invalid config passed to Auth")
    private val closeables = CompositeCloseable()
    private val ssoService = SSOService()
    private val logger = TOPLog.getLogger("AuthBlockImpl")

    init {
        bridge.observeAuth { result ->
            result.onSuccess(::dispatch).onFailure { logger.error(it.message ?: "Could not read the Auth command") }
        }.registerWith(closeables)
        bridge.observeAuthEngine { result -> result.getOrNull()?.type()?.let(::handleEngineCommand) }
        bridge.observeLogger { result ->
            result.onSuccess { message ->
                LogManagerImpl.shared.sendSharedMessage(SharedLogMessage(message["time"] as Double, message["type"] as String,
                    message["context"] as String, message["contextDetail"] as String, message["message"] as String))
            }.onFailure { logger.error(it.message ?: "Error parsing log data") }
        }
    }

    private fun dispatch(command: AuthCommand) {
        when (val type = command.type()) {
            is CommandType.PresentPickerResult -> events.presentPicker.dispatch(type)
            is CommandType.PresentRegCodeResult -> events.presentRegCode.dispatch(type)
            is CommandType.AuthAnalyticsResult -> events.analytics.dispatch(type)
            null -> logger.error("Could not read the arguments of ${command.method.value}")
        }
    }

    /**
     * The SSO permission is asked here. The other commands are the pass-auth AccessEnabler's, which is not joined to
     * the block yet: they are logged.
     */
    private fun handleEngineCommand(command: com.valdano.top.auth.engine.events.CommandType) {
        if (command is CheckPermissionCommand) {
            ssoService.checkSSOPermissions { result -> result.onSuccess(::respond) }
        } else {
            logger.warning("No authenticator takes ${command::class.java.simpleName}")
        }
    }

    private fun respond(response: AuthEngineResponseType) =
        bridge.send(EngineResponse.AUTH_ENGINE_BRIDGE_RESPONSE_ID, EngineResponse.create(response).serialized())

    private fun arguments(vararg entries: Pair<String, Any?>) = object : BridgeSerializable {
        override fun serialized() = mapOf(*entries)
    }

    override fun prepare(callback: (Result<AuthContext?>) -> Unit) =
        bridge.invokeAuthAsync<AuthContext, BridgeSerializable>(AuthServiceType.PREPARE, null, callback)

    override fun login(callback: (Result<AuthContext?>) -> Unit) =
        bridge.invokeAuthAsync<AuthContext, BridgeSerializable>(AuthServiceType.LOGIN, null, callback)

    override fun logout(callback: (Result<AuthContext?>) -> Unit) =
        bridge.invokeAuthAsync<AuthContext, BridgeSerializable>(AuthServiceType.LOGOUT, null, callback)

    override fun fetchAuthContext(callback: (Result<AuthContext?>) -> Unit) =
        bridge.invokeAuthAsync<AuthContext, BridgeSerializable>(AuthServiceType.FETCH_AUTH_CONTEXT, null, callback)

    override fun fetchMetadata(
        key: String,
        args: Map<String, String>,
        callback: (Result<AuthEngineResponseType.MetadataStatusResponse?>) -> Unit
    ) = bridge.invokeAuthAsync(AuthServiceType.FETCH_METADATA, arguments("key" to key, "args" to args), callback)

    override fun fetchUserMetadata(keys: Array<String>, callback: (Result<UserMetadataResponse?>) -> Unit) =
        bridge.invokeAuthAsync(AuthServiceType.FETCH_USER_METADATA, arguments("keys" to keys.toList()), callback)

    override fun checkSSOPermission(activity: Activity, callback: (Result<AuthEngineResponseType.SSOStatusResponse?>) -> Unit) {
        ssoService.storeRefToActivity(activity)
        bridge.invokeAuthAsync<AuthEngineResponseType.SSOStatusResponse, BridgeSerializable>(AuthServiceType.FETCH_SSO_PERMISSIONS, null, callback)
    }

    override fun authorize(content: Content, callback: (Result<AuthorizationTokenResponse?>) -> Unit) =
        bridge.invokeAuthAsync(AuthServiceType.AUTHORIZE, content, callback)

    override fun preauthorize(
        channels: List<String>,
        options: PreAuthorizationOptions,
        callback: (Result<PreAuthorizationResponse?>) -> Unit
    ) = bridge.invokeAuthAsync(AuthServiceType.PRE_AUTHORIZE, arguments("channels" to channels, "options" to options.serialized()), callback)

    override fun isAuthenticated(callback: (Boolean) -> Unit) = fetchAuthContext { result ->
        callback(result.getOrNull()?.isAuthenticated == true)
    }

    override fun didSelectProvider(provider: Provider, callback: (Result<AuthEngineResponseType.NavigationURLResponse?>) -> Unit) =
        bridge.invokeAuthAsync(AuthServiceType.DID_SELECT_PROVIDER, provider, callback)

    override fun buildImageURL(providerImageRequest: ProviderImageRequest, callback: (Result<ProviderImageUrlResponse?>) -> Unit) =
        bridge.invokeAuthAsync(AuthServiceType.BUILD_IMAGE_URL, providerImageRequest, callback)

    override fun cancelAuthentication() = handleEngineCommand(com.valdano.top.auth.engine.events.CommandType.CancelCommand())

    override fun destroy() = close()

    override fun close() {
        closeables.close()
        ssoService.clearRefToActivity()
        bridge.close()
    }
}
