package com.valdano.top.player.mocks.helpers

/**
 * A chapter marker of createProgramChapters: its time and process time (numbers or timing
 * expressions) and the data that goes into its segmentation descriptor.
 */
data class MockChapterConfig(
    val time: Any,
    val processTime: Any?,
    val data: Map<String, Any>?
)
