/*
 * Holds the asset and company identifiers for a DRM token request hook and converts them to and
 * from a flat map keyed by the enum values "assetId" and "companyId".
 */
package com.valdano.top.player.hooks

import com.valdano.top.std.hook.events.HookEventResultParser

data class PlayerValidateDRMTokenRequestHookResult(
    val assetId: String,
    val companyId: String,
) : PlayerHookResult {
    enum class PlayerValidateDRMTokenRequestHookResultKey(val value: String) {
        ASSET_ID("assetId"),
        COMPANY_ID("companyId"),
    }

    override fun toMap(): Map<String, Any> =
        mapOf(
            PlayerValidateDRMTokenRequestHookResultKey.ASSET_ID.value to assetId,
            PlayerValidateDRMTokenRequestHookResultKey.COMPANY_ID.value to companyId,
        )

    companion object : HookEventResultParser {
        // Never returns null: a missing or non-string value becomes an empty string, so an empty
        // map yields both fields empty.
        override fun fromMap(data: Map<*, *>) =
            PlayerValidateDRMTokenRequestHookResult(
                assetId = (data[PlayerValidateDRMTokenRequestHookResultKey.ASSET_ID.value] as? String) ?: "",
                companyId = (data[PlayerValidateDRMTokenRequestHookResultKey.COMPANY_ID.value] as? String) ?: "",
            )
    }
}
