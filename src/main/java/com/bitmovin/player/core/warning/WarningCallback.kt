/*
 * A single-method interface, so a Kotlin lambda can receive each warning code with its message.
 */
package com.bitmovin.player.core.warning

import com.bitmovin.player.api.deficiency.SourceWarningCode

/**
 * Receives warnings of the data sources and other parts that have no event emitter of their own.
 */
fun interface WarningCallback {
    fun onWarning(code: SourceWarningCode, message: String)
}
