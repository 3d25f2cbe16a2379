package com.valdano.top.player.mocks.helpers

/**
 * Mock program chapter configuration
 * Used for createProgramChapters
 *
 * Represents chapter markers within a program
 */
data class MockProgramChapterConfig(
    val startOffset: Number? = null, // Offset from the end of the previous chapter
    val duration: Number, // Duration of chapter
    val processTime: Any? = null, // Server processing time (optional)
    val data: Map<String, Any>? = null // Optional data to include in the chapter
)
