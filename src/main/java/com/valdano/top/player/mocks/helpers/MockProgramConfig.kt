package com.valdano.top.player.mocks.helpers

/**
 * Timing fields are Any so each can hold either a number or a relative timing expression string.
 */
data class MockProgramConfig(
    val assetId: Int, // Asset ID for this program
    val startTime: Any, // Absolute start time or relative timing expression
    val processTime: Any? = null // Absolute process time or relative timing expression (optional)
)
