package com.bitmovin.player.api.event.data

import com.bitmovin.player.api.source.Source

/**
 * A position in time within a source, as reported by seek events.
 */
data class SeekPosition(val source: Source, val time: Double)
