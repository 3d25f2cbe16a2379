/*
 * Carries a DRM token request id and optional parsed key data.
 */
package com.valdano.top.player.bridge

import com.bitmovin.player.integration.tub.util.ParsedDRMKeyData

data class DRMTokenRequestData(
    val id:String,
    val keyData: ParsedDRMKeyData? = null
) {

    /**
     * id goes under "requestId". A null keyData stays in the map as a null value rather than being
     * left out.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "requestId" to id,
            "keyData" to keyData?.toMap()
        )
    }
}
