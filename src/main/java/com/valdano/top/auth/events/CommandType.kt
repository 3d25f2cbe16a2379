/*
 * Reads an "Auth::command" into one of three command types, each built by its own companion. A map
 * that a type can't read gives null, and AuthBlockImpl logs that case instead of dispatching.
 */
package com.valdano.top.auth.events

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.model.AuthAnalyticsEvent
import com.valdano.top.auth.model.AuthAnalyticsEventRepresentable
import com.valdano.top.auth.model.UIConfiguration

/**
 * What an "Auth::command" from the JavaScript side asks the native side to do; AuthEvents dispatches it.
 */
sealed class CommandType : AuthEventResult {
    /**
     * The argMap is the UIConfiguration that the picker shows.
     */
    class PresentPickerResult(val configuration: UIConfiguration) : CommandType() {
        /**
         * Gives null when the map is not a readable UIConfiguration.
         */
        companion object : BridgeDeserializable<PresentPickerResult> {
            override fun deserialized(map: Map<String, Any?>?): PresentPickerResult? =
                UIConfiguration.deserialized(map)?.let { PresentPickerResult(it) }
        }
    }

    /**
     * The registration code that the user enters on a second screen.
     */
    class PresentRegCodeResult(val regCode: String) : CommandType() {
        /**
         * regCode must be a String, so {regCode: 123} or a missing regCode gives null.
         */
        companion object : BridgeDeserializable<PresentRegCodeResult> {
            override fun deserialized(map: Map<String, Any?>?): PresentRegCodeResult? =
                (map?.get("regCode") as? String)?.let { PresentRegCodeResult(it) }
        }
    }

    class AuthAnalyticsResult(override val name: String, override val data: Map<String, Any?>?) : CommandType(),
        AuthAnalyticsEventRepresentable {
        /**
         * The name and data are copied over from the AuthAnalyticsEvent that the map deserializes
         * to; if that fails, the result is null.
         */
        companion object : BridgeDeserializable<AuthAnalyticsResult> {
            override fun deserialized(map: Map<String, Any?>?): AuthAnalyticsResult? =
                AuthAnalyticsEvent.deserialized(map)?.let { AuthAnalyticsResult(it.name, it.data) }
        }
    }
}
