package com.bitmovin.player.api.live

/**
 * Live playback settings of a player; [minTimeShiftBufferDepth] is in seconds (negative).
 */
data class LiveConfig @JvmOverloads constructor(
    var minTimeShiftBufferDepth: Double = SourceLiveConfig.DEFAULT_MIN_TIME_SHIFT_BUFFER_DEPTH,
    var lowLatencyConfig: LowLatencyConfig? = null,
    var liveEdgeOffset: Double? = null,
)
