/*
 * Converts the optional playback settings of a content entry to and from a string-keyed map, using
 * the names in ContentEntryOptionalDataKey as keys. fromMap reads each key with a safe cast, and
 * toMap writes back only the fields that are set. The nested config goes through PlayConfig's own
 * fromMap and toMap.
 */
package com.valdano.top.player.cms

import com.valdano.top.player.auth.AuthTokenType
import com.valdano.top.player.config.PlayConfig

data class ContentEntryOptionalData(
    var mvpdId: String? = null,
    var accessTokenType: AuthTokenType? = null,
    var accessToken: String? = null,
    var tokenParams: Map<String, String>? = null,
    var assetType: AssetType? = null,
    var config: PlayConfig? = null,
) {
    companion object {
        /**
         * A value of the wrong type is read as null, the same as a missing key, so none of the
         * casts here throw.
         */
        fun fromMap(data: Map<*, *>): ContentEntryOptionalData {
            return ContentEntryOptionalData(
                data[ContentEntryOptionalDataKey.MVP_ID.value] as? String,
                (data[ContentEntryOptionalDataKey.ACCESS_TOKEN_TYPE.value] as? String)?.let {
                    AuthTokenType.findByValue(
                        it
                    )
                },
                data[ContentEntryOptionalDataKey.ACCESS_TOKEN.value] as? String,
                data[ContentEntryOptionalDataKey.TOKEN_PARAMS.value] as? Map<String, String>,
                AssetType.findByValue(data[ContentEntryOptionalDataKey.ASSET_TYPE.value] as? String? ?: ""),
                (data[ContentEntryOptionalDataKey.CONFIG.value] as? Map<*, *>)?.let { PlayConfig.fromMap(it) },
            )
        }
    }

    /**
     * Null fields are left out instead of being stored as null, and fromMap reads those absent
     * keys back as null.
     */
    fun toMap(): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>()

        mvpdId?.let {
            map[ContentEntryOptionalDataKey.MVP_ID.value] = it
        }
        accessTokenType?.let {
            map[ContentEntryOptionalDataKey.ACCESS_TOKEN_TYPE.value] = accessTokenType?.value
        }
        accessToken?.let {
            map[ContentEntryOptionalDataKey.ACCESS_TOKEN.value] = it
        }
        tokenParams?.let {
            map[ContentEntryOptionalDataKey.TOKEN_PARAMS.value] = it
        }
        assetType?.let {
            // Stores the enum constant's name, not a separate value field.
            map[ContentEntryOptionalDataKey.ASSET_TYPE.value] = it.name
        }
        config?.let {
            map[ContentEntryOptionalDataKey.CONFIG.value] = it.toMap()
        }

        return map
    }

    enum class ContentEntryOptionalDataKey(val value: String) {
        MVP_ID("mvpId"),
        ACCESS_TOKEN_TYPE("accessTokenType"),
        ACCESS_TOKEN("accessToken"),
        TOKEN_PARAMS("tokenParams"),
        ASSET_TYPE("assetType"),
        CONFIG("config"),
    }
}
