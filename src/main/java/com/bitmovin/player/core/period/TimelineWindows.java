/*
 * Adjusts the single window of a media3 Timeline before playback. For a live window it records a
 * live-edge position, and when asked it sets the window's default start position from the source's
 * start offset. configureWindow delegates to applyWindowOptions, which uses resolveStartPosition
 * to turn the offset into an absolute position. computeDefaultPosition, together with
 * computeHoldBack, places the live edge from HLS hold-back values. Only window index 0 is
 * accepted.
 */
package com.bitmovin.player.core.period;

import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.Timeline;
import com.bitmovin.media3.exoplayer.hls.HlsManifest;
import com.bitmovin.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import com.bitmovin.player.api.source.SourceOptions;
import com.bitmovin.player.api.source.TimelineReferencePoint;
import com.bitmovin.player.core.buffering.LiveEdgeUtils;
import com.bitmovin.player.core.util.TimeConverter;

import kotlin.NoWhenBranchMatchedException;
import kotlin.ranges.RangesKt;

public abstract class TimelineWindows {
    public static final void configureWindow(int index, Timeline.Window window, SourceOptions startOptions,
            boolean updateDefaultPosition) {
        applyWindowOptions(index, window, startOptions, updateDefaultPosition);
    }

    private static final void applyWindowOptions(int windowIndex, Timeline.Window window,
            SourceOptions sourceOptions, boolean updateDefaultPosition) {
        // Any index other than 0 throws, so callers must pass the first window only.
        if (windowIndex != 0) {
            throw new IllegalStateException("Multi window timeline is unsupported: " + windowIndex);
        }
        // For a live window the live edge is always refreshed, but the start offset is applied
        // only when updateDefaultPosition is true. A non-live window always goes on to the offset
        // handling.
        if (LiveEdgeUtils.isLiveEdge(window)) {
            // computeDefaultPosition returns milliseconds, which is why the Ms setter is used
            // here.
            window.setBitmovinLiveEdgeMs(computeDefaultPosition(window));
            if (!updateDefaultPosition) {
                return;
            }
        }
        Double startOffset = sourceOptions.getStartOffset();
        if (startOffset == null) {
            return;
        }
        // Converted before the duration check, but only used if the duration is known.
        long startOffsetUs = TimeConverter.secondsToMicroseconds(startOffset.doubleValue());
        // Ignore the startOffset if the window duration is unknown
        if (window.durationUs == C.TIME_UNSET) {
            return;
        }
        TimelineReferencePoint reference = sourceOptions.getStartOffsetTimelineReference();
        if (reference == null) {
            // With no explicit reference, LiveEdgeUtils picks one based on the window.
            reference = LiveEdgeUtils.referenceTime(window);
        }
        // The result is clamped to [0, durationUs]. For example, an End offset of -10 s on a 60 s
        // non-live window gives 50 s, while -70 s gives 0.
        window.defaultPositionUs = RangesKt.coerceIn(resolveStartPosition(window, startOffsetUs, reference), 0L,
                window.durationUs);
    }

    private static final long resolveStartPosition(Timeline.Window window, long offsetUs,
            TimelineReferencePoint reference) {
        // For a live window, End is measured from the live edge set in applyWindowOptions;
        // otherwise it is measured from the window's full duration.
        long endUs = LiveEdgeUtils.isLiveEdge(window) ? window.bitmovinLiveEdgeUs : window.durationUs;
        switch (reference) {
            case Start:
                return offsetUs;
            case End:
                return offsetUs + endUs;
            default:
                // Reached only for a TimelineReferencePoint value that has no branch above.
                throw new NoWhenBranchMatchedException();
        }
    }

    private static final long computeDefaultPosition(Timeline.Window window) {
        long durationMs = window.getDurationMs();
        // An unknown duration counts as 0, so the final clamp then pins the live edge to 0.
        long totalDurationMs = durationMs != C.TIME_UNSET ? durationMs : 0L;
        HlsManifest manifest = LiveEdgeUtils.getHlsManifest(window);
        HlsMediaPlaylist mediaPlaylist = manifest != null ? manifest.mediaPlaylist : null;
        Long holdBackOffsetMs = mediaPlaylist != null ? computeHoldBack(mediaPlaylist) : null;
        long defaultPositionInMs;
        // A hold-back from the HLS playlist takes priority over the window's own default position.
        // For example, a 30_000 ms window with a 9_000 ms hold-back gives 21_000 ms.
        if (holdBackOffsetMs != null) {
            defaultPositionInMs = totalDurationMs - holdBackOffsetMs;
        } else {
            long defaultPositionMs = window.getDefaultPositionMs();
            defaultPositionInMs = defaultPositionMs != C.TIME_UNSET ? defaultPositionMs : totalDurationMs;
        }
        return RangesKt.coerceIn(defaultPositionInMs, 0L, totalDurationMs);
    }

    // Hold-back distance in milliseconds, or null when the playlist declares a start offset
    private static final Long computeHoldBack(HlsMediaPlaylist playlist) {
        // Returning null here makes computeDefaultPosition fall back to the window's default
        // position, or to its full duration.
        if (playlist.startOffsetUs != C.TIME_UNSET) {
            return null;
        }
        HlsMediaPlaylist.ServerControl serverControl = playlist.serverControl;
        long holdBackCandidateUs;
        // Part hold-back is used only when the playlist also declares a part target duration.
        // Otherwise plain hold-back is used, and failing that three target durations, so 6 s
        // segments give an 18 s hold-back.
        if (serverControl.partHoldBackUs != C.TIME_UNSET && playlist.partTargetDurationUs != C.TIME_UNSET) {
            holdBackCandidateUs = serverControl.partHoldBackUs;
        } else if (serverControl.holdBackUs != C.TIME_UNSET) {
            holdBackCandidateUs = serverControl.holdBackUs;
        } else {
            holdBackCandidateUs = 3 * playlist.targetDurationUs;
        }
        return TimeConverter.microsecondsToMilliseconds(holdBackCandidateUs);
    }
}
