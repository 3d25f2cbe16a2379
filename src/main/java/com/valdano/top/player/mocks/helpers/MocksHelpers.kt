package com.valdano.top.player.mocks.helpers

import com.valdano.top.player.mocks.MockMessage
import com.valdano.top.player.mocks.support.types.IMockTimedMetadataMessageContents
import com.valdano.top.player.mocks.support.types.MockTimedMetadataMessageData
import com.valdano.top.player.mocks.support.types.MockTimedMetadataSCTEMessageContents
import com.valdano.top.player.metadata.scte.SCTEMetadataHelpers
import com.valdano.top.player.videoEngine.VideoEngineMetadataType

/**
 * Helper functions for mock configurations.
 * They may be used to facilitate the modification of arrays that are used as mocks,
 * shifting times around and other general mock related transformations.
 */

private fun isAbsoluteTiming(value: Any?): Boolean {
    // Any non-String counts as absolute, including null; a later Number cast then throws for null
    // or other types.
    return value !is String
}

/**
 * Numbers are combined arithmetically; otherwise builds an expression string, e.g. "start(+)5.0".
 */
private fun applyNumericOffsetToTiming(
    timing: Any?,
    offset: Any?,
    operation: String = "+"
): Any {
    return when {
        isAbsoluteTiming(timing) && isAbsoluteTiming(offset) -> {
            val offsetNum = (offset as Number).toDouble()
            val timingNum = (timing as Number).toDouble()

            // An operator other than "+" or "-" yields an empty string, not a number.
            when (operation) {
                "+" -> timingNum + offsetNum
                "-" -> timingNum - offsetNum
                else -> ""
            }
        }
        else -> "$timing($operation)$offset"
    }
}

/**
 * Encapsulated factory for chapter markers in program boundary view
 *
 * Converts each chapter configuration into a chapter start and a chapter end message,
 * placed relative to the program start time.
 *
 * - Supports arithmetic timing strings (relative to program start)
 * - Supports arbitrary chapter data payload
 */
fun createProgramChapters(programChapters: List<MockProgramChapterConfig>, programStartTime: Any): List<MockMessage<MockTimedMetadataMessageData<IMockTimedMetadataMessageContents>>> {
    val chapters = mutableListOf<MockMessage<MockTimedMetadataMessageData<IMockTimedMetadataMessageContents>>>()

    // Chapters are laid out back to back: each startOffset counts from the previous chapter's end,
    // e.g. offsets 2 and 3 with durations 10 and 5 give chapters 2–12 and 15–20.
    var accumulatedOffset = 0.0
    programChapters.forEach { chapterConfig ->
        val chapterStartIn = chapterConfig.startOffset ?: 0.0
        val chapterDurationIn = chapterConfig.duration
        val chapterProcessTimeOffset = chapterConfig.processTime
        val chapterData = chapterConfig.data

        val chapterStart = accumulatedOffset + chapterStartIn.toDouble()
        // Process time is only set when the chapter config gives one; its offset is applied to the
        // chapter-relative time before the program start is added.
        val chapterStartProcessTime = chapterProcessTimeOffset?.let {
            applyNumericOffsetToTiming(chapterStart, it)
        }

        val chapterEnd = chapterStart + chapterDurationIn.toDouble()
        val chapterEndProcessTime = chapterProcessTimeOffset?.let {
            applyNumericOffsetToTiming(chapterEnd, it)
        }

        // With a string programStartTime the markers carry expression strings rather than numbers.
        val adjustedProgramStart = applyNumericOffsetToTiming(programStartTime, chapterStart);
        val adjustedProgramStartProcessTime = chapterStartProcessTime?.let {
            applyNumericOffsetToTiming(programStartTime, it)
        }

        val adjustedProgramEnd = applyNumericOffsetToTiming(programStartTime, chapterEnd);
        val adjustedProgramEndProcessTime = chapterEndProcessTime?.let {
            applyNumericOffsetToTiming(programStartTime, it)
        }

        // Add chapter start marker
        chapters.add(
            MocksHelpers.createChapterStart(
                MockChapterConfig(
                    adjustedProgramStart,
                    adjustedProgramStartProcessTime,
                    chapterData
                )
            )
        )

        // Add chapter end marker
        chapters.add(
            MocksHelpers.createChapterEnd(
                MockChapterConfig(
                    adjustedProgramEnd,
                    adjustedProgramEndProcessTime,
                    chapterData
                )
            )
        )

        // Accumulate offset for next chapter
        accumulatedOffset = chapterEnd
    }

    return chapters
}

/**
 * Chapter markers are SCTE-35 time signals whose segmentation descriptor has the chapter start or
 * end type.
 */
object MocksHelpers {
    private const val SPLICE_TYPE_TIME_SIGNAL = 6

    fun createChapterStart(config: MockChapterConfig) = createChapterMarker(config, SCTEMetadataHelpers.CHAPTER_START)

    fun createChapterEnd(config: MockChapterConfig) = createChapterMarker(config, SCTEMetadataHelpers.CHAPTER_END)

    private fun createChapterMarker(
        config: MockChapterConfig,
        segmentationTypeId: Int
    ): MockMessage<MockTimedMetadataMessageData<IMockTimedMetadataMessageContents>> = MockMessage(
        type = MockMessage.TIMED_METADATA,
        processTime = config.processTime,
        data = MockTimedMetadataMessageData(
            metadataType = VideoEngineMetadataType.SCTE,
            metadata = MockTimedMetadataSCTEMessageContents(
                spliceType = SPLICE_TYPE_TIME_SIGNAL,
                descriptors = mapOf("segmentation" to (config.data.orEmpty() + ("segmentationTypeId" to segmentationTypeId)))
            ),
            startTime = config.time
        )
    )
}
