/*
 * Turns ClearKey config entries into JSON Web Key objects, with keys and key ids normalised to
 * unpadded base64url.
 */
package com.bitmovin.player.core.clearkey

import android.util.Base64
import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Matches only nonempty hex of even length, so each pair of characters is one byte; odd-length hex
 * takes the base64 path.
 */
private val HEX = Regex("^([0-9a-fA-F]{2})+$")

/**
 * The entry as a key of a ClearKey license (JSON Web Key): key and key id in unpadded base64url. An entry without
 * its own key id answers for [keyId], the id the license was asked for.
 */
internal fun ClearKeyConfigEntry.toJson(keyId: String): JsonObject = buildJsonObject {
    // "oct" is the JWK key type for a symmetric key.
    put("kty", "oct")
    put("k", key.toBase64Url())
    // The fallback keyId is put as given, with no conversion.
    put("kid", kid?.toBase64Url() ?: keyId)
}

/**
 * Hex is decoded; anything else is taken as base64 and only made url-safe and unpadded.
 */
private fun String.toBase64Url(): String {
    if (!HEX.matches(this)) {
        return replace('+', '-').replace('/', '_').trimEnd('=')
    }
    // For example, "0aff" becomes the two bytes 0x0a and 0xff before it is encoded.
    val bytes = chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
}
