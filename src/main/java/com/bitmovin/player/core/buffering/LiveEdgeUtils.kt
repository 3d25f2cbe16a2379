/*
 * Classifies media3 timeline windows for playback start. A window that is both live and dynamic
 * counts as being at the live edge, and that decides whether start offsets count from its end or
 * from its start.
 */
package com.bitmovin.player.core.buffering

import com.bitmovin.media3.common.Timeline
import com.bitmovin.media3.exoplayer.hls.HlsManifest
import com.bitmovin.player.api.source.TimelineReferencePoint

internal object LiveEdgeUtils {
    /**
     * A live window whose end moves: its playback starts relative to the live edge.
     */
    @JvmStatic
    fun isLiveEdge(window: Timeline.Window): Boolean = window.isLive && window.isDynamic

    /**
     * Start offsets of live windows count from the end, those of others from the start.
     */
    @JvmStatic
    fun referenceTime(window: Timeline.Window): TimelineReferencePoint =
        if (isLiveEdge(window)) TimelineReferencePoint.End else TimelineReferencePoint.Start

    /**
     * Gives null when the window carries no manifest or a manifest that is not HLS.
     */
    @JvmStatic
    fun getHlsManifest(window: Timeline.Window): HlsManifest? = window.manifest as? HlsManifest
}
