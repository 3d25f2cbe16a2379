package com.valdano.top.std.logger

/**
 * A log message from a block's JavaScript side; type is the level's name.
 */
data class SharedLogMessage(
    val time: Double,
    val type: String,
    val context: String,
    val contextDetail: String,
    val message: String
)
