/*
 * Wraps a timeline so each window is first filled by that timeline and then adjusted by
 * TimelineWindows from the source options. Counts, periods and period uids come unchanged from the
 * wrapped timeline, so only the window values differ.
 */
package com.bitmovin.player.core.period

import com.bitmovin.media3.common.Timeline
import com.bitmovin.player.api.source.SourceOptions

/**
 * A timeline whose single window starts where the source options say (see TimelineWindows).
 */
internal class ConfiguredTimeline(
    private val timeline: Timeline,
    private val sourceOptions: SourceOptions,
) : Timeline() {
    override fun getWindowCount(): Int = timeline.windowCount

    override fun getWindow(windowIndex: Int, window: Window, defaultPositionProjectionUs: Long): Window {
        // The wrapped timeline fills the caller's Window first, so the configuration step adjusts
        // real values rather than defaults. The same object is returned.
        timeline.getWindow(windowIndex, window, defaultPositionProjectionUs)
        TimelineWindows.configureWindow(windowIndex, window, sourceOptions, true)
        return window
    }

    override fun getPeriodCount(): Int = timeline.periodCount

    override fun getPeriod(periodIndex: Int, period: Period, setIds: Boolean): Period = timeline.getPeriod(periodIndex, period, setIds)

    override fun getIndexOfPeriod(uid: Any): Int = timeline.getIndexOfPeriod(uid)

    override fun getUidOfPeriod(periodIndex: Int): Any = timeline.getUidOfPeriod(periodIndex)
}
