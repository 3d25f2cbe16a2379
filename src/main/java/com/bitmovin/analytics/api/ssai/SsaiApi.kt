/*
 * Marks inserted ad breaks and ads; both metadata maps default to null.
 */
package com.bitmovin.analytics.api.ssai

/**
 * Reports server-side inserted ad breaks to analytics.
 */
interface SsaiApi {
    fun adBreakStart(adBreakMetadata: Map<String, String>? = null)
    fun adStart(adMetadata: Map<String, String>? = null)
    fun adBreakEnd()
}
