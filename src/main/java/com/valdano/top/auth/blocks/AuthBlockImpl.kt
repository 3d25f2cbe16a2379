/*
 * Connects the Auth block's native callers to its JavaScript side and runs the AccessEnabler for
 * it. The public methods forward to JavaScript services through invokeAuthAsync and hand back the
 * typed result, while inbound messages arrive through three bridge observers set up at
 * construction. Engine commands go to one AccessEnabler, made on SetRequestor, whose delegate
 * turns each callback into a bridge response. The preauthorizing list and the metadataRequests map
 * carry a request's details from its command to the callback that answers it.
 */
package com.valdano.top.auth.blocks

import android.app.Activity
import com.adobe.adobepass.accessenabler.api.AccessEnabler
import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate
import com.adobe.adobepass.accessenabler.api.callback.model.AdvancedStatus
import com.adobe.adobepass.accessenabler.models.Event
import com.adobe.adobepass.accessenabler.models.MetadataKey
import com.adobe.adobepass.accessenabler.models.MetadataStatus
import com.adobe.adobepass.accessenabler.models.Mvpd
import com.valdano.nexus.BlockBridge
import com.valdano.nexus.nexusPlatform
import com.valdano.nexus.util.CompositeCloseable
import com.valdano.nexus.util.registerWith
import com.valdano.top.auth.bridge.BridgeSerializable
import com.valdano.top.auth.engine.events.AuthEngineResponseType
import com.valdano.top.auth.engine.events.AuthEngineResponseType.NavigationURLResponse.NavigationURLHandler
import com.valdano.top.auth.engine.events.CommandType as EngineCommand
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
import com.valdano.top.auth.model.PreAuthorizationDecision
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
import java.util.concurrent.ConcurrentHashMap

/**
 * The native side of the Auth block. Its calls are services of the JavaScript side (invokeAuthAsync); the
 * JavaScript side's "Auth::command" messages become [events], its log messages go to the log, and its
 * "AuthEngine::command" messages drive the pass-auth AccessEnabler, whose results are answered on
 * "AuthEngine::response".
 */
@Suppress("UNCHECKED_CAST")
internal class AuthBlockImpl(private val bridge: BlockBridge, config: Any?) : AuthBlock {
    override val events = AuthEvents()
    /**
     * A config that is not a map, or that AuthConfig can't read, stops construction with
     * IllegalArgumentException.
     */
    val config: AuthConfig = AuthConfig.deserialized(config as? Map<String, Any?>)
        ?: throw IllegalArgumentException("Invalid config passed to Auth")
    /**
     * Holds the Auth command observer so that close can end it.
     */
    private val closeables = CompositeCloseable()
    /**
     * Answers the engine's SSO permission check and holds the activity that checkSSOPermission
     * stores.
     */
    private val ssoService = SSOService()
    private val logger = TOPLog.getLogger("AuthBlockImpl")

    init {
        // A command that can't be read is logged and dropped; a readable one goes to dispatch.
        bridge.observeAuth { result ->
            result.onSuccess(::dispatch).onFailure { logger.error(it.message ?: "Could not read the Auth command") }
        }.registerWith(closeables)
        // Engine messages that fail to read, or whose type is null, are dropped without a log.
        bridge.observeAuthEngine { result -> result.getOrNull()?.type()?.let(::handleEngineCommand) }
        // Each log message needs time as a Double and the other four fields as Strings, and is
        // forwarded to the shared log manager.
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
            // An argument map that can't be read leaves the type null, and the command's method
            // value is named in the log.
            null -> logger.error("Could not read the arguments of ${command.method.value}")
        }
    }

    /**
     * Made by SetRequestor and kept for later commands. It is null until then, and after a
     * SetRequestor that failed.
     */
    private var accessEnabler: AccessEnabler? = null
    /**
     * The channels of the latest preauthorization, in order; preauthorizedResources answers for
     * each of them.
     */
    private var preauthorizing: List<String> = emptyList()
    /**
     * Metadata commands waiting for setMetadataStatus, keyed by the MetadataKey each one built.
     * The map is shared between handleEngineCommand and the delegate.
     */
    private val metadataRequests = ConcurrentHashMap<MetadataKey, EngineCommand.FetchMetadataCommand>()

    /**
     * The SSO permission is asked here; the other commands go to the AccessEnabler that setRequestor makes. Its
     * service provider is the string sp_url_<environment> ("staging" or "production"), or the setting adobepass.sp.url.
     */
    private fun handleEngineCommand(command: EngineCommand) {
        // The permission check needs no requestor, so it returns before the AccessEnabler is
        // looked at. Its result is the reply, or else an error is logged.
        if (command is EngineCommand.CheckPermissionCommand) return ssoService.checkSSOPermissions { result ->
            result.onSuccess(::respond).onFailure { logger.error(it.message ?: "Could not check the SSO permission") }
        }
        // Each SetRequestor makes the AccessEnabler anew. If getInstance throws, the field becomes
        // null, a false SetRequestorResponse is sent, and the warning below also fires.
        if (command is EngineCommand.SetRequestorCommand) accessEnabler = runCatching {
            AccessEnabler.Factory.getInstance(nexusPlatform.applicationContext, config.softwareStatement, config.redirectUri)
        }.onFailure {
            logger.error(it.message ?: "No AccessEnabler")
            respond(AuthEngineResponseType.SetRequestorResponse(false))
        }.getOrNull()
        // Every other command needs an earlier SetRequestor that succeeded; without one, the
        // command is logged and dropped.
        val enabler = accessEnabler ?: return logger.warning("No requestor is set for ${command::class.java.simpleName}")
        when (command) {
            is EngineCommand.SetRequestorCommand -> {
                // The delegate is set before setRequestor so that setRequestorComplete is
                // answered.
                AccessEnabler.setDelegate(accessEnablerDelegate)
                // The ecid, when present, is passed as the ap_vi option before the requestor is
                // set.
                command.ecid?.let { enabler.setOptions(mapOf("ap_vi" to it)) }
                enabler.setRequestor(command.brand, listOf(System.getProperty("adobepass.sp.url") ?: nexusPlatform.applicationContext.run {
                    getString(resources.getIdentifier("sp_url_${command.environment}", "string", packageName))
                }))
            }
            // The status is asked of the service provider, which also ends a login that the picker's web view finished.
            is EngineCommand.CheckAuthenticatedStatusCommand -> enabler.getAuthenticationToken()
            is EngineCommand.AuthenticateCommand -> enabler.getAuthentication(command.shouldForce, null)
            is EngineCommand.SetSelectedProviderCommand -> enabler.setSelectedProvider(command.providerId)
            is EngineCommand.GetSelectedProviderCommand -> enabler.getSelectedProvider()
            is EngineCommand.CancelCommand -> enabler.setSelectedProvider(null)
            is EngineCommand.AuthorizeCommand -> enabler.checkAuthorization(command.channel)
            is EngineCommand.PreAuthorizeCommand -> {
                // Saved so that the answer covers every channel asked for, not only those granted.
                preauthorizing = command.channels
                // Passed as a new ArrayList built from the command's channels.
                enabler.checkPreauthorizedResources(ArrayList(command.channels))
            }
            is EngineCommand.FetchMetadataCommand -> command.buildMetadata().let { key ->
                metadataRequests[key] = command
                // The command is filed under its key before the request goes out, so the answer
                // can find it.
                enabler.getMetadata(key)
            }
            is EngineCommand.LogoutCommand -> enabler.logout()
            is EngineCommand.CheckPermissionCommand -> Unit
        }
    }

    /**
     * Turns each AccessEnabler callback into an AuthEngine response. Status 1 means success, so a
     * SetRequestor status of 1 gives true and 0 gives false.
     */
    private val accessEnablerDelegate = object : IAccessEnablerDelegate {
        override fun setRequestorComplete(status: Int) = respond(AuthEngineResponseType.SetRequestorResponse(status == 1))

        override fun setAuthenticationStatus(status: Int, errorCode: String?) =
            respond(AuthEngineResponseType.AuthenticatedStatusResponse(status == 1, errorCode))

        override fun setToken(token: String?, resourceId: String?) = respond(AuthEngineResponseType.SetTokenResponse(resourceId, token))

        override fun tokenRequestFailed(resourceId: String?, errorCode: String?, errorDescription: String?) =
            respond(AuthEngineResponseType.TokenRequestFailedResponse(resourceId, errorCode, errorDescription))

        // A null provider sends a null id.
        override fun selectedProvider(mvpd: Mvpd?) = respond(AuthEngineResponseType.SelectedProviderResponse(mvpd?.id))

        // Only the providers' ids are sent back.
        override fun displayProviderDialog(mvpds: ArrayList<Mvpd>) =
            respond(AuthEngineResponseType.DisplayProviderDialogResponse(mvpds.map { it.id }))

        // The URL is sent with the web view as its handler.
        override fun navigateToUrl(url: String) =
            respond(AuthEngineResponseType.NavigationURLResponse(url, NavigationURLHandler.WEB_VIEW))

        override fun sendTrackingData(event: Event, data: ArrayList<String>?) = respond(AuthEngineResponseType.TrackingDataResponse(event, data))

        override fun setMetadataStatus(key: MetadataKey, result: MetadataStatus?) {
            // A status with no waiting request is ignored. A matched request is removed, so it is
            // answered once, with its own key and args, false, and the simple result or else the
            // user metadata result.
            val request = metadataRequests.remove(key) ?: return
            respond(AuthEngineResponseType.MetadataStatusResponse(request.key, request.args as? Map<String, String>, false,
                result?.simpleResult ?: result?.userMetadataResult))
        }

        // For example, preauthorizing a, b and c with resources [b] sends a false, b true and c
        // false.
        override fun preauthorizedResources(resources: ArrayList<String>) = respond(AuthEngineResponseType.PreauthorizedResourcesResponse(
            ArrayList(preauthorizing.map { PreAuthorizationDecision(it, it in resources) })))

        override fun status(status: AdvancedStatus) = respond(AuthEngineResponseType.StatusResponse(status.id, status.level, status.message))
    }

    /**
     * Every engine reply goes out under the one response id, as the serialized map of the created
     * EngineResponse.
     */
    private fun respond(response: AuthEngineResponseType) =
        bridge.send(EngineResponse.AUTH_ENGINE_BRIDGE_RESPONSE_ID, EngineResponse.create(response).serialized())

    /**
     * Wraps named values as a BridgeSerializable; for example, arguments("keys" to list)
     * serializes to a map with one keys entry. If a name repeats, the last value wins.
     */
    private fun arguments(vararg entries: Pair<String, Any?>) = object : BridgeSerializable {
        override fun serialized() = mapOf(*entries)
    }

    /**
     * These services take no arguments, so null is sent and the type arguments are written out, as
     * the call can't infer them from null.
     */
    override fun prepare(callback: (Result<AuthContext?>) -> Unit) =
        bridge.invokeAuthAsync<AuthContext, BridgeSerializable>(AuthServiceType.PREPARE, null, callback)

    override fun login(callback: (Result<AuthContext?>) -> Unit) =
        bridge.invokeAuthAsync<AuthContext, BridgeSerializable>(AuthServiceType.LOGIN, null, callback)

    override fun logout(callback: (Result<AuthContext?>) -> Unit) =
        bridge.invokeAuthAsync<AuthContext, BridgeSerializable>(AuthServiceType.LOGOUT, null, callback)

    override fun fetchAuthContext(callback: (Result<AuthContext?>) -> Unit) =
        bridge.invokeAuthAsync<AuthContext, BridgeSerializable>(AuthServiceType.FETCH_AUTH_CONTEXT, null, callback)

    /**
     * The key and args are sent together as one map under those names.
     */
    override fun fetchMetadata(
        key: String,
        args: Map<String, String>,
        callback: (Result<AuthEngineResponseType.MetadataStatusResponse?>) -> Unit
    ) = bridge.invokeAuthAsync(AuthServiceType.FETCH_METADATA, arguments("key" to key, "args" to args), callback)

    /**
     * The array of keys is sent as a list.
     */
    override fun fetchUserMetadata(keys: Array<String>, callback: (Result<UserMetadataResponse?>) -> Unit) =
        bridge.invokeAuthAsync(AuthServiceType.FETCH_USER_METADATA, arguments("keys" to keys.toList()), callback)

    /**
     * The activity is stored before the service call and kept until close clears it.
     */
    override fun checkSSOPermission(activity: Activity, callback: (Result<AuthEngineResponseType.SSOStatusResponse?>) -> Unit) {
        ssoService.storeRefToActivity(activity)
        bridge.invokeAuthAsync<AuthEngineResponseType.SSOStatusResponse, BridgeSerializable>(AuthServiceType.FETCH_SSO_PERMISSIONS, null, callback)
    }

    /**
     * The Content itself is the argument.
     */
    override fun authorize(content: Content, callback: (Result<AuthorizationTokenResponse?>) -> Unit) =
        bridge.invokeAuthAsync(AuthServiceType.AUTHORIZE, content, callback)

    /**
     * The channels and the serialized options are sent together as one map.
     */
    override fun preauthorize(
        channels: List<String>,
        options: PreAuthorizationOptions,
        callback: (Result<PreAuthorizationResponse?>) -> Unit
    ) = bridge.invokeAuthAsync(AuthServiceType.PRE_AUTHORIZE, arguments("channels" to channels, "options" to options.serialized()), callback)

    /**
     * A failed call, a null context or an isAuthenticated that isn't true all give false.
     */
    override fun isAuthenticated(callback: (Boolean) -> Unit) = fetchAuthContext { result ->
        callback(result.getOrNull()?.isAuthenticated == true)
    }

    override fun didSelectProvider(provider: Provider, callback: (Result<AuthEngineResponseType.NavigationURLResponse?>) -> Unit) =
        bridge.invokeAuthAsync(AuthServiceType.DID_SELECT_PROVIDER, provider, callback)

    override fun buildImageURL(providerImageRequest: ProviderImageRequest, callback: (Result<ProviderImageUrlResponse?>) -> Unit) =
        bridge.invokeAuthAsync(AuthServiceType.BUILD_IMAGE_URL, providerImageRequest, callback)

    /**
     * Takes the engine path, so it needs a requestor and then clears the selected provider.
     */
    override fun cancelAuthentication() = handleEngineCommand(EngineCommand.CancelCommand())

    override fun destroy() = close()

    /**
     * Ends the held observer, drops the stored activity, and then closes the bridge.
     */
    override fun close() {
        closeables.close()
        ssoService.clearRefToActivity()
        bridge.close()
    }
}
