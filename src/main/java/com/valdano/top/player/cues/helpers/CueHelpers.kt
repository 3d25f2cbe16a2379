/*
 * Finds and classifies SCTE cues that mark chapter and program boundaries, reading the metadata
 * inside SCTECueDataContent through SCTEMetadataHelpers. Each search filters the given list to
 * SCTE cues of one marker kind, keeps those whose range start lies on the right side of a time,
 * sorts by start and takes the nearest one. The single-cue tests answer the same marker questions
 * for one cue, with overloads that accept a CueDataEventResult. No state is held, and a missing
 * data, range or start is read as -1.0.
 */
package com.valdano.top.player.cues.helpers

import com.valdano.top.player.cues.Cue
import com.valdano.top.player.cues.CueType
import com.valdano.top.player.cues.SCTECueDataContent
import com.valdano.top.player.events.CueDataEventResult
import com.valdano.top.player.metadata.scte.SCTEMetadataHelpers

/**
 * All members live in the companion object, so callers use them as CueHelpers.beforeTime(...)
 * without creating an instance.
 */
public class CueHelpers {
    public companion object {
        public fun beforeTime(result: CueDataEventResult, time: Number): Boolean {
            return beforeTime(result.cue, time)
        }

        public fun beforeTime(cue: Cue, time: Number): Boolean {
            // A cue with no start is read as -1.0, so it counts as before any time above -1; e.g.
            // time 0 gives -1.0 < 0.0, which is true. The test is strict, so a start of 5.0 at
            // time 5 returns false.
            val cueTime = cue.data?.range?.start ?: -1.0
            return cueTime < time.toDouble()
        }

        /**
         * The bound is inclusive, so a chapter start exactly at fromTime is returned. For example,
         * with starts 10, 30 and 50 and fromTime 30, the result is the cue at 30. Cues without a
         * start (-1.0) drop out whenever fromTime is 0 or more.
         */
        public fun findNextChapterStart(cues: List<Cue>, fromTime: Number = 0.0): Cue? {
            return cues
                .filter { it.type == CueType.SCTE }
                .filter { (it.data?.content as? SCTECueDataContent)?.metadata?.let { metadata ->
                    SCTEMetadataHelpers.isChapterStart(metadata)
                } ?: false }
                .filter { cue -> fromTime.toDouble() <= (cue.data?.range?.start ?: -1.0) }
                .sortedBy { it.data?.range?.start }
                .firstOrNull()
        }

        /**
         * Keeps starts at or before fromTime and takes the last after sorting; starts 10, 30, 50
         * with fromTime 40 give 30. Cues without a start pass this filter, but sortedBy puts null
         * keys first, so they are returned only when no other cue qualifies.
         */
        public fun findPreviousChapterStart(cues: List<Cue>, fromTime: Number = 0.0): Cue? {
            return cues
                .filter { it.type == CueType.SCTE }
                .filter { (it.data?.content as? SCTECueDataContent)?.metadata?.let { metadata ->
                    SCTEMetadataHelpers.isChapterStart(metadata)
                } ?: false }
                .filter { cue -> fromTime.toDouble() >= (cue.data?.range?.start ?: -1.0) }
                .sortedBy { it.data?.range?.start }
                .lastOrNull()
        }

        /**
         * Same search as findNextChapterStart, but matches chapter-end markers.
         */
        public fun findNextChapterEnd(cues: List<Cue>, fromTime: Number = 0.0): Cue? {
            return cues
                .filter { it.type == CueType.SCTE }
                .filter { (it.data?.content as? SCTECueDataContent)?.metadata?.let { metadata ->
                    SCTEMetadataHelpers.isChapterEnd(metadata)
                } ?: false }
                .filter { cue -> fromTime.toDouble() <= (cue.data?.range?.start ?: -1.0) }
                .sortedBy { it.data?.range?.start }
                .firstOrNull()
        }

        /**
         * Same search as findPreviousChapterStart, but matches chapter-end markers.
         */
        public fun findPreviousChapterEnd(cues: List<Cue>, fromTime: Number = 0.0): Cue? {
            return cues
                .filter { it.type == CueType.SCTE }
                .filter { (it.data?.content as? SCTECueDataContent)?.metadata?.let { metadata ->
                    SCTEMetadataHelpers.isChapterEnd(metadata)
                } ?: false }
                .filter { cue -> fromTime.toDouble() >= (cue.data?.range?.start ?: -1.0) }
                .sortedBy { it.data?.range?.start }
                .lastOrNull()
        }

        /**
         * Keeps both chapter-start and chapter-end cues that fall inside the program window,
         * sorted by start. For example, with a program start at 100 and a program-end cue starting
         * at 400, a chapter spanning 120–200 is kept and one spanning 350–420 is dropped.
         */
        public fun findChaptersInProgramBoundary(cues: List<Cue>, programStart: Cue, programEnd: Cue): List<Cue> {
            return cues
                .filter { it.type == CueType.SCTE }
                .filter { (it.data?.content as? SCTECueDataContent)?.metadata?.let { metadata ->
                    SCTEMetadataHelpers.isChapterStart(metadata) || SCTEMetadataHelpers.isChapterEnd(metadata)
                } ?: false }
                .filter { cue ->
                    val cueStart = cue.data?.range?.start ?: -1.0
                    // A chapter with no end is read as -1.0, so it passes the upper-bound check
                    // whenever the program end time is -1 or more.
                    val cueEnd = cue.data?.range?.end ?: -1.0

                    val programStartTime = programStart.data?.range?.start ?: -1.0
                    // The upper bound is the start of the programEnd cue, not its range end.
                    val programEndTime = programEnd.data?.range?.start ?: -1.0

                    cueStart >= programStartTime && cueEnd <= programEndTime
                }
                .sortedBy { it.data?.range?.start }
        }

        /**
         * Builds the window from the nearest program start at or before fromTime and the nearest
         * program end at or after it. The two cues are not checked to belong to the same program.
         * If either is missing, the result is an empty list.
         */
        public fun findChaptersInActiveProgramBoundary(cues: List<Cue>, fromTime: Number): List<Cue> {
            val programStart = findPreviousProgramStart(cues, fromTime)
            val programEnd = findNextProgramEnd(cues, fromTime)

            if (programStart != null && programEnd != null) {
                return findChaptersInProgramBoundary(cues, programStart, programEnd)
            } else {
                return listOf()
            }
        }

        /**
         * Returns the earliest program-start cue whose start is at or after fromTime; a cue
         * exactly at fromTime qualifies.
         */
        public fun findNextProgramStart(cues: List<Cue>, fromTime: Number = 0.0): Cue? {
            return cues
                .filter { it.type == CueType.SCTE }
                .filter { (it.data?.content as? SCTECueDataContent)?.metadata?.let { metadata ->
                    SCTEMetadataHelpers.isProgramStart(metadata)
                } ?: false }
                .filter { cue -> fromTime.toDouble() <= (cue.data?.range?.start ?: -1.0) }
                .sortedBy { it.data?.range?.start }
                .firstOrNull()
        }

        /**
         * Returns the latest program-start cue whose start is at or before fromTime; cues without
         * a start sort first, so they win only when no other cue qualifies.
         */
        public fun findPreviousProgramStart(cues: List<Cue>, fromTime: Number = 0.0): Cue? {
            return cues
                .filter { it.type == CueType.SCTE }
                .filter { (it.data?.content as? SCTECueDataContent)?.metadata?.let { metadata ->
                    SCTEMetadataHelpers.isProgramStart(metadata)
                } ?: false }
                .filter { cue -> fromTime.toDouble() >= (cue.data?.range?.start ?: -1.0) }
                .sortedBy { it.data?.range?.start }
                .lastOrNull()
        }

        /**
         * Returns the earliest program-end cue whose start is at or after fromTime.
         */
        public fun findNextProgramEnd(cues: List<Cue>, fromTime: Number = 0.0): Cue? {
            return cues
                .filter { it.type == CueType.SCTE }
                .filter { (it.data?.content as? SCTECueDataContent)?.metadata?.let { metadata ->
                    SCTEMetadataHelpers.isProgramEnd(metadata)
                } ?: false }
                .filter { cue -> fromTime.toDouble() <= (cue.data?.range?.start ?: -1.0) }
                .sortedBy { it.data?.range?.start }
                .firstOrNull()
        }

        /**
         * Returns the latest program-end cue whose start is at or before fromTime.
         */
        public fun findPreviousProgramEnd(cues: List<Cue>, fromTime: Number = 0.0): Cue? {
            return cues
                .filter { it.type == CueType.SCTE }
                .filter { (it.data?.content as? SCTECueDataContent)?.metadata?.let { metadata ->
                    SCTEMetadataHelpers.isProgramEnd(metadata)
                } ?: false }
                .filter { cue -> fromTime.toDouble() >= (cue.data?.range?.start ?: -1.0) }
                .sortedBy { it.data?.range?.start }
                .lastOrNull()
        }

        /**
         * Each CueDataEventResult overload only unwraps result.cue and defers to the Cue version.
         */
        public fun isChapterStart(result: CueDataEventResult): Boolean {
            return isChapterStart(result.cue)
        }

        /**
         * Returns false for a non-SCTE cue, for missing data or metadata, and for content that is
         * not SCTECueDataContent; only SCTE metadata reaches SCTEMetadataHelpers.
         */
        public fun isChapterStart(cue: Cue): Boolean {
            if (cue.type == CueType.SCTE) {
                return (cue.data?.content as? SCTECueDataContent)?.metadata?.let {
                    SCTEMetadataHelpers.isChapterStart(it)
                } ?: false
            }

            return false
        }

        public fun isChapterEnd(result: CueDataEventResult): Boolean {
            return isChapterEnd(result.cue)
        }

        /**
         * Uses the same guards as isChapterStart, but tests for a chapter-end marker.
         */
        public fun isChapterEnd(cue: Cue): Boolean {
            if (cue.type == CueType.SCTE) {
                return (cue.data?.content as? SCTECueDataContent)?.metadata?.let {
                    SCTEMetadataHelpers.isChapterEnd(it)
                } ?: false
            }

            return false
        }

        public fun isProgramStart(result: CueDataEventResult): Boolean {
            return isProgramStart(result.cue)
        }

        /**
         * Uses the same guards as isChapterStart, but tests for a program-start marker.
         */
        public fun isProgramStart(cue: Cue): Boolean {
            if (cue.type == CueType.SCTE) {
                return (cue.data?.content as? SCTECueDataContent)?.metadata?.let {
                    SCTEMetadataHelpers.isProgramStart(it)
                } ?: false
            }

            return false
        }

        public fun isProgramEnd(result: CueDataEventResult): Boolean {
            return isProgramEnd(result.cue)
        }

        /**
         * Uses the same guards as isChapterStart, but tests for a program-end marker.
         */
        public fun isProgramEnd(cue: Cue): Boolean {
            if (cue.type == CueType.SCTE) {
                return (cue.data?.content as? SCTECueDataContent)?.metadata?.let {
                    SCTEMetadataHelpers.isProgramEnd(it)
                } ?: false
            }

            return false
        }

        public fun isProgramOverlapStart(result: CueDataEventResult): Boolean {
            return isProgramOverlapStart(result.cue)
        }

        /**
         * Uses the same guards as isChapterStart; no search function looks for overlap markers, so
         * this test is the only way they are detected.
         */
        public fun isProgramOverlapStart(cue: Cue): Boolean {
            if (cue.type == CueType.SCTE) {
                return (cue.data?.content as? SCTECueDataContent)?.metadata?.let {
                    SCTEMetadataHelpers.isProgramOverlapStart(it)
                } ?: false
            }

            return false
        }
    }
}
