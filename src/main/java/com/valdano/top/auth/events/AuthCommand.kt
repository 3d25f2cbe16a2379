/*
 * Carries commands and service calls between the native side and a JavaScript engine over a
 * BlockBridge. Incoming commands arrive as maps with a method string and an argMap; AuthCommand
 * decodes them, and type() turns the argMap into the CommandType result for that method.
 * observeAuth subscribes to the command channel, invokeAuthAsync sends a service request and
 * decodes its reply by service type, and observeLogger validates log events; only the first two
 * deliver their callbacks on the main looper.
 */
package com.valdano.top.auth.events

import android.os.Handler
import android.os.Looper
import com.valdano.nexus.BlockBridge
import com.valdano.top.auth.bridge.BridgeCommand
import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable
import com.valdano.top.auth.engine.events.AuthEngineResponseType
import com.valdano.top.auth.model.AuthContext
import com.valdano.top.auth.model.AuthError
import com.valdano.top.auth.model.AuthorizationTokenResponse
import com.valdano.top.auth.model.PreAuthorizationResponse
import com.valdano.top.auth.model.ProviderImageUrlResponse
import com.valdano.top.auth.model.UserMetadataResponse
import java.io.Closeable

/*
{
	"method": auth event value string,
	"argMap": {
	 //differs based on method
	}

}
 */


/**
 *
 * Transfer methods and values between native platforms and js engine.
 */
data class AuthCommand(override val method: AuthEventType, override val argMap: Map<String,Any>?) : BridgeCommand<AuthEventType> {

	/**
	 * argMap may be null and is passed through as is, so the map can hold a null value under
	 * argMap.
	 */
	override fun serialized(): Map<String, Any?> {
		return mapOf( "method" to method.value, "argMap" to argMap)
	}

	/**
	 * Hands argMap to the decoder of the result type matching method and returns whatever that
	 * decoder gives, which may be null.
	 */
	fun type() : CommandType? {
		return when(method) {

			AuthEventType.PRESENT_REGCODE -> CommandType.PresentRegCodeResult.deserialized(argMap)
			AuthEventType.PRESENT_PICKER -> CommandType.PresentPickerResult.deserialized(argMap)
			AuthEventType.ANALYTICS_EVENT -> CommandType.AuthAnalyticsResult.deserialized(argMap)
		}
	}

	companion object : BridgeDeserializable<AuthCommand> {
		const val AUTH_BRIDGE_COMMAND_ID = "Auth::command"

		/**
		 * Returns null for a null map or for a method string that AuthEventType.getValue does not
		 * recognize; an argMap that is missing or not a map becomes a null argMap rather than a
		 * failure.
		 */
		override fun deserialized(map: Map<String, Any?>?): AuthCommand? {

			if (map == null) {
				return null
			}

			val methodValue = AuthEventType.getValue(map["method"] as? String) ?: return null
			val args = map["argMap"] as? Map<String,Any>
			return AuthCommand(methodValue,args)
		}
	}
}

/**
 * Subscribes to the Auth::command channel and returns the Closeable that listen gives back; every
 * message is handled through a new Handler post to the main looper, so callback runs on the main
 * thread.
 */
fun BlockBridge.observeAuth(callback: (Result<AuthCommand>) -> Unit): Closeable {
    return listen(AuthCommand.AUTH_BRIDGE_COMMAND_ID) { message ->
        Handler(Looper.getMainLooper()).post {
            // A message that is not a string-keyed map decodes as null and so reaches the failure
            // branch.
            AuthCommand.deserialized(message as? Map<String, Any?>).also {
                if (it != null) {
                    callback(Result.success(it))
                } else {
                    callback(Result.failure(Throwable("Could not create AuthCommand")))
                }
            }
        }
    }
}

/**
 * C must match the type decoded for serviceType; if the cast to C fails, the callback receives a
 * failure for that result.
 */
fun <C: Any, A: BridgeSerializable> BlockBridge.invokeAuthAsync(
    serviceType: AuthServiceType,
    arguments: A?,
    callback: (Result<C>) -> Unit
) {
    // The service is addressed by serviceType.value, and null arguments are sent as a null
    // argument map.
    invokeService(serviceType.value, arguments?.serialized()) { _, result, error ->
        Handler(Looper.getMainLooper()).post {
            // An error that is not a map gives the default AuthError; an error takes precedence
            // over a result, so the callback fires once.
            error?.let { response ->
                callback(Result.failure(AuthError.deserialized(response as? Map<String, Any?>)))
            }
            // A result that is not a map, or that fails to decode or cast to C, produces a failure.
            if (error == null) result?.let { response ->
                (response as? Map<String, Any?>)?.let { dict ->
                    when (serviceType) {
                        // PREPARE, FETCH_AUTH_CONTEXT, LOGIN and LOGOUT all decode their reply as
                        // an AuthContext; each other branch uses its own response type.
                        AuthServiceType.PREPARE -> {
                            (AuthContext.deserialized(dict) as? C)?.let {
                                // When the decoder gives null, this let yields null, so the when
                                // and the outer let yield null and the elvis reports the "Could
                                // not decode response." failure; a success yields Unit, so no
                                // second callback fires.
                                callback(Result.success(it))
                            }
                        }
                        AuthServiceType.FETCH_SSO_PERMISSIONS -> {
                            (AuthEngineResponseType.SSOStatusResponse.deserialized(dict) as? C)?.let {
                                callback(Result.success(it))
                            }
                        }
                        AuthServiceType.FETCH_AUTH_CONTEXT -> {
                            (AuthContext.deserialized(dict) as? C)?.let {
                                callback(Result.success(it))
                            }
                        }
                        AuthServiceType.AUTHORIZE -> {
                            (AuthorizationTokenResponse.deserialized(dict) as? C)?.let {
                                callback(Result.success(it))
                            }
                        }
                        AuthServiceType.PRE_AUTHORIZE -> {
                            (PreAuthorizationResponse.deserialized(dict) as? C)?.let {
                                callback(Result.success(it))
                            }
                        }
                        AuthServiceType.BUILD_IMAGE_URL -> {
                            (ProviderImageUrlResponse.deserialized(dict) as? C)?.let {
                                callback(Result.success(it))
                            }
                        }
                        AuthServiceType.DID_SELECT_PROVIDER -> {
                            (AuthEngineResponseType.NavigationURLResponse.deserialized(dict) as? C)?.let {
                                callback(Result.success(it))
                            }
                        }
                        AuthServiceType.FETCH_USER_METADATA -> {
                            (UserMetadataResponse.deserialized(dict) as? C)?.let {
                                callback(Result.success(it))
                            }
                        }
                        AuthServiceType.LOGIN -> {
                            (AuthContext.deserialized(dict) as? C)?.let {
                                callback(Result.success(it))
                            }
                        }
                        AuthServiceType.LOGOUT -> {
                            (AuthContext.deserialized(dict) as? C)?.let {
                                callback(Result.success(it))
                            }
                        }
                        AuthServiceType.FETCH_METADATA -> {
                            (AuthEngineResponseType.MetadataStatusResponse.deserialized(dict) as? C)?.let {
                                callback(Result.success(it))
                            }
                        }
                        else -> callback(Result.failure(Error("Unknown response.")))
                    }
                } ?: callback(Result.failure(Error("Could not decode response.")))
            }
        }
    }
}

/**
 * Unlike observeAuth, this posts nothing to the main looper, so callback runs on whatever thread
 * listen delivers on.
 */
fun BlockBridge.observeLogger(callback: (Result<Map<String, Any?>>) -> Unit) {
    listen("log::events") { result ->
        val data = ((result as? Map<String, Any?>)?.get("payload") as? Map<String, Any?>) ?: run {
            callback(Result.failure(Throwable("Unable to parse log event result payload")))
            return@listen
        }
        // Each payload field must be present with the type given by its marker
        val expected = mapOf(
            "time" to Double,
            "type" to String,
            "context" to String,
            "contextDetail" to String,
            "message" to String
        )
        // The Double and String companion objects serve as type markers: each key is cast to its
        // marked type, and the first key that is absent or mistyped stops the loop. For example, a
        // payload whose time is the integer 5 rather than 5.0 fails with the message naming
        // 'time'.
        for (entry in expected) {
            when (entry.value) {
                is Double.Companion -> data[entry.key] as? Double
                is String.Companion -> data[entry.key] as? String
                else -> null
            } ?: run {
                callback(Result.failure(Throwable("Unable to parse log event result '" + entry.key + "'")))
                return@listen
            }
        }
        // On success the whole payload map is passed on, extra keys included.
        callback(Result.success(data))
    }
}
