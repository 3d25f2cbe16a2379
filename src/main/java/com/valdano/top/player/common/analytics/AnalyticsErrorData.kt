/*
 * Holds an error's code, message, fatal flag and optional metadata, to be reported to analytics.
 */
package com.valdano.top.player.common.analytics

/**
 * An error the app reports to the player's analytics.
 */
data class AnalyticsErrorData(
    val code: String,
    val message: String,
    val fatal: Boolean = false,
    val metadata: Map<String, Any?>? = null
) {
    /**
     * metadata is written even when it is null, so the map always has all four keys.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "code" to code,
        "message" to message,
        "fatal" to fatal,
        "metadata" to metadata
    )
}
