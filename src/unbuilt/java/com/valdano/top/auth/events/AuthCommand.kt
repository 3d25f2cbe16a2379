package com.valdano.top.auth.events

import com.valdano.top.auth.bridge.BridgeCommand
import com.valdano.top.auth.bridge.BridgeDeserializable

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

	override fun serialized(): Map<String, Any?> {
		return mapOf( "method" to method.value, "argMap" to argMap)
	}

	/**
	 * Maps the method to its result type; null when argMap doesn't deserialize.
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

		override fun deserialized(map: Map<String, Any>?): AuthCommand? {

			if (map == null) {
				return null
			}

			// Unknown or non-string method values yield null rather than a command.
			val methodValue = AuthEventType.getValue(map["method"] as? String) ?: return null
			// A missing or non-map argMap is kept as null; type() then gets null args.
			val args = map["argMap"] as? Map<String,Any>
			return AuthCommand(methodValue,args)
		}
	}
}
