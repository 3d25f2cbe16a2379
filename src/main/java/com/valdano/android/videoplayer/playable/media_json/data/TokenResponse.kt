/*
 * Gson model of a token response, with the token, its TTL and an error all nested under auth and
 * all nullable.
 */
package com.valdano.android.videoplayer.playable.media_json.data

import com.google.gson.annotations.SerializedName

internal data class TokenResponse(
    val auth: Auth?
) {
    data class Auth(
        val token: String?,
        @SerializedName("token_ttl") val tokenTtl: String?,
        val error: Error?
    ) {
        data class Error(
            val code: String?,
            val message: String?
        )
    }
}
