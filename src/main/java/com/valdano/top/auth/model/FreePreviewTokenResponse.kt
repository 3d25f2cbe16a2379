/*
 * Carries the result of a free preview token request, with an optional token, a token type and an
 * optional raw expiration. The class converts to and from bridge maps. The expiration keeps its
 * raw number form and is exposed as a Date only through expirationDate.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import com.valdano.top.auth.bridge.BridgeSerializable
import java.util.Date

data class FreePreviewTokenResponse(
    val token: String?,
    val tokenType: FreePreviewTokenType,
    private val expiration: Double?,
) : BridgeSerializable {

    /**
     * Date takes milliseconds since the epoch, and the fraction is dropped. For example, 1500.7
     * becomes Date(1500).
     */
    val expirationDate: Date?
        get() = expiration?.let { Date(it.toLong()) }

    override fun serialized(): Map<String, Any?> = mapOf(
        FIELD_TOKEN to token,
        FIELD_TOKEN_TYPE to tokenType.value,
        FIELD_EXPIRATION to expiration
    )

    companion object : BridgeDeserializable<FreePreviewTokenResponse> {

        private const val FIELD_TOKEN: String = "token"
        private const val FIELD_TOKEN_TYPE: String = "tokenType"
        private const val FIELD_EXPIRATION: String = "expiration"

        // Returns null for a null map or an unrecognized token type. A missing token stays null.
        override fun deserialized(map: Map<String, Any?>?): FreePreviewTokenResponse? {
            if (map == null) {
                return null
            }

            val token = map[FIELD_TOKEN] as? String
            val tokenType = FreePreviewTokenType.getValue(map[FIELD_TOKEN_TYPE] as? String) ?: return null
            // Only a Double is accepted. An Int or Long value for the same field yields a null
            // expiration.
            val expiration = map[FIELD_EXPIRATION] as? Double
            return FreePreviewTokenResponse(token, tokenType, expiration)
        }
    }

    override fun toString(): String {
        // Shows the raw expiration number rather than the Date.
        return "FreePreviewTokenResponse(token=$token, tokenType=$tokenType, expiration=$expiration)"
    }
}
