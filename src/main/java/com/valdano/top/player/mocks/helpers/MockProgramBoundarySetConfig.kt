package com.valdano.top.player.mocks.helpers

/**
 * Mock program boundary time range configuration
 * Used to represent time ranges in the mock program boundary array
 */
data class MockProgramBoundarySetConfig(
    val offset: Any, // Offset from stream start
    val duration: Number, // Duration
    val processTime: Any? = null, // Server processing time (optional)
    val assetIds: List<Int>, // Asset IDs for this program
    val programChapters: Map<Int, List<MockProgramChapterConfig>>? = null // Chapter markers per program
)
