/*
 * Turns untyped bridge maps into typed engine commands. Each command that carries data has a
 * companion deserializer that reads named keys from a Map<String, Any?> and returns null when a
 * required key is missing or has the wrong type, so callers get either a complete command or
 * nothing. Commands without data are bare subclasses. FetchMetadataCommand also turns its string
 * key and arguments into a MetadataKey for the metadata request.
 */
package com.valdano.top.auth.engine.events

import android.util.Pair
import com.adobe.adobepass.accessenabler.models.MetadataKey
import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.model.PreAuthorizationOptions

/**
 * Sealed, so every command kind is declared in this file and a when over CommandType can cover
 * them without an else branch.
 */
internal sealed class CommandType {
    /**
     * Payload-free commands are plain classes, not data classes or objects, so instances compare
     * by identity.
     */
    class CheckAuthenticatedStatusCommand : CommandType()

    class CancelCommand : CommandType()

    class GetSelectedProviderCommand : CommandType()

    class CheckPermissionCommand : CommandType()

    class LogoutCommand : CommandType()

    class AuthenticateCommand(
        val shouldForce: Boolean
    ) : CommandType() {
        companion object : BridgeDeserializable<AuthenticateCommand> {
            /**
             * The elvis return leaves deserialized before the constructor runs, so a null map, a
             * missing key or a non-Boolean value such as the string "true" each give null.
             */
            override fun deserialized(map: Map<String, Any?>?): AuthenticateCommand? {
                return AuthenticateCommand(
                    map?.get("shouldForce") as? Boolean ?: return null
                )
            }
        }
    }

    class AuthorizeCommand(
        val channel: String
    ) : CommandType() {
        companion object : BridgeDeserializable<AuthorizeCommand> {
            override fun deserialized(map: Map<String, Any?>?): AuthorizeCommand? {
                return AuthorizeCommand(
                    channel = map?.get("channel") as? String ?: return null
                )
            }
        }
    }

    class PreAuthorizeCommand(
        val channels: List<String>,
        val options: PreAuthorizationOptions?
    ) : CommandType() {
        companion object : BridgeDeserializable<PreAuthorizeCommand> {
            override fun deserialized(map: Map<String, Any?>?): PreAuthorizeCommand? {
                // A missing or non-list "channels" gives null, as with the other commands. The
                // list's element type is not checked.
                if (map == null) return null
                return PreAuthorizeCommand(
                    channels = map["channels"] as? List<String> ?: return null,
                    options = if (map["options"] is Map<*, *>) {
                        // Only reached when options is a map; any other value, or none, leaves
                        // options null without rejecting the command.
                        PreAuthorizationOptions.deserialized(map["options"] as Map<String, Any?>)
                    } else {
                        null
                    }
                )
            }
        }
    }

    class FetchMetadataCommand(
        val key: String,
        val args: Map<String, Any?>?
    ) : CommandType() {

        /**
         * Picks the metadata kind by exact, case-sensitive match on key, so "device_id" falls to
         * the user-metadata branch. Only the authorized-TTL kind reads args, and only the
         * user-metadata kind gets the key itself as an argument; the other two kinds carry no
         * arguments.
         */
        fun buildMetadata(): MetadataKey {
            // 0 = authenticated TTL, 1 = authorized TTL, 2 = device id, 3 = user metadata
            val metadata: MetadataKey = when (key) {
                "DEVICE_ID" -> MetadataKey(2)
                "AUTHENTICATED_TTL" -> MetadataKey(0)
                "AUTHORIZED_TTL" -> MetadataKey(1)
                else -> MetadataKey(3)
            }
            when (metadata.key) {
                1 -> {
                    // Example: args {"channel": "news", "x": 1} adds one pair ("resource_id",
                    // "news"); a non-String channel value adds the pair with a null value.
                    if (!args.isNullOrEmpty()) {
                        args.forEach { entry ->
                            if (entry.key == "channel") {
                                metadata.addArgument(Pair("resource_id", entry.value as? String))
                            }
                        }
                    }
                }
                3 -> {
                    // For key "zip" this yields MetadataKey(3) carrying ("user_metadata_name",
                    // "zip").
                    metadata.addArgument(Pair("user_metadata_name", key))
                }
            }
            return metadata
        }

        companion object : BridgeDeserializable<FetchMetadataCommand> {
            override fun deserialized(map: Map<String, Any?>?): FetchMetadataCommand? {
                // args is optional: when absent or not a map it becomes null and the command still
                // builds.
                if (map == null) return null
                return FetchMetadataCommand(
                    key = map["key"] as? String ?: return null,
                    args = map["args"] as? Map<String, Any?>
                )
            }
        }
    }

    class SetRequestorCommand(
        val brand: String,
        val environment: String,
        val ecid: String?
    ) : CommandType() {
        companion object : BridgeDeserializable<SetRequestorCommand> {
            override fun deserialized(map: Map<String, Any?>?): SetRequestorCommand? {
                if (map == null) return null
                // brand and environment are required; a missing or non-String ecid becomes null
                // instead of rejecting the command.
                return SetRequestorCommand(
                    brand = map["brand"] as? String ?: return null,
                    environment = map["environment"] as? String ?: return null,
                    ecid = map["ecid"] as? String
                )
            }
        }
    }

    class SetSelectedProviderCommand(
        val providerId: String
    ) : CommandType() {
        companion object : BridgeDeserializable<SetSelectedProviderCommand> {
            override fun deserialized(map: Map<String, Any?>?): SetSelectedProviderCommand? {
                // A null map, or a missing, null or non-String providerId, yields null.
                return SetSelectedProviderCommand(
                    providerId = map?.get("providerId") as? String ?: return null
                )
            }
        }
    }
}
