/*
 * Key data parsed from Widevine init data; toMap puts the three values under fixed string keys and
 * keeps nulls as values.
 */
package com.bitmovin.player.integration.tub.util

/**
 * What a license request's Widevine init data names: its key ids (hex), the content's provider (the company whose
 * keys rotate) and the content id.
 */
data class ParsedDRMKeyData(
    val keyIds: List<String>,
    val companyId: String?,
    val contentId: String?,
) {
    fun toMap(): Map<String, Any?> = mapOf(
        "keyIds" to keyIds,
        "companyId" to companyId,
        "contentId" to contentId,
    )
}
