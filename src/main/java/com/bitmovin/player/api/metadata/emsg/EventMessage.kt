/*
 * An emsg entry whose type is always "EMSG"; duration and value may be null, and the payload stays
 * raw bytes.
 */
package com.bitmovin.player.api.metadata.emsg

import com.bitmovin.player.api.metadata.Metadata

/**
 * A DASH or CMAF emsg box.
 */
data class EventMessage(
    val id: Long,
    val duration: Double?,
    val schemeIdUri: String,
    val value: String?,
    val messageData: ByteArray,
) : Metadata.Entry {
    override val type: String get() = "EMSG"
}
