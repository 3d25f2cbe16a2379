/*
 * An SCTE marker entry; type is always "SCTE" and value may be null.
 */
package com.bitmovin.player.api.metadata.scte

import com.bitmovin.player.api.metadata.Metadata

/**
 * A SCTE-35 marker from an HLS tag, as key and value.
 */
data class ScteMessage(val key: String, val value: String?) : Metadata.Entry {
    override val type: String get() = "SCTE"
}
