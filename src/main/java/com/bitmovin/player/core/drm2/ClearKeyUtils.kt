/*
 * Builds ClearKey license JSON from a ClearKeyConfig and reads the first key id out of a key
 * request. ClearKeyDrmCallback builds the license once with a placeholder key id, then swaps in
 * the id taken from each request.
 */
package com.bitmovin.player.core.drm2

import androidx.annotation.OptIn
import com.bitmovin.media3.common.util.UnstableApi
import com.bitmovin.media3.exoplayer.drm.ExoMediaDrm
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.core.clearkey.toJson
import com.bitmovin.player.core.json.JsonProvider

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal object ClearKeyUtils {
    fun extractKeyId(request: ExoMediaDrm.KeyRequest): String {
        return parseKeyId(request)
    }

    @OptIn(UnstableApi::class)
    private fun parseKeyId(request: ExoMediaDrm.KeyRequest): String {
        // Decodes the request bytes with the platform default charset and parses them as JSON. For
        // data {"kids":["abc"]} the result is "abc", and only the first kid is used; a non-object,
        // or an object without "kids", yields an empty string.
        return (JsonProvider.INSTANCE.json.parseToJsonElement(String(request.data)) as? JsonObject)?.let {
            it.takeIf { json -> json.containsKey("kids") }?.let { keys ->
                (keys["kids"] as JsonArray)[0].jsonPrimitive.content
            }
        } ?: ""
    }

    fun buildLicenseRequest(config: ClearKeyConfig, keyId: String): JsonObject {
        return buildLicenseJson(config, keyId)
    }

    /**
     * Produces {"type":"temporary","keys":[...]} with one element per config entry, in entry
     * order, each built with the same keyId.
     */
    private fun buildLicenseJson(config: ClearKeyConfig, keyId: String) = buildJsonObject {
        put("type", "temporary")
        put(
            "keys",
            buildJsonArray {
                config.entries.forEach {
                    add(it.toJson(keyId))
                }
            },
        )
    }
}
