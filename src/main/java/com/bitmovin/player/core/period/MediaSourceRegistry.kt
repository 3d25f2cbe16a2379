/*
 * Tracks engine media sources and the periods built for them under one lock, so engine and player
 * threads may call it concurrently. Each source maps to its latest timeline, which is null until
 * the first update. Periods and track selections are keyed by the id given at registration. They
 * stay until reset or dispose, independent of removing their source.
 */
package com.bitmovin.player.core.period

import com.bitmovin.media3.common.Timeline
import com.bitmovin.media3.exoplayer.source.MediaPeriod
import com.bitmovin.media3.exoplayer.source.MediaSource
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection

/**
 * Keeps the prepared media sources of a player with their latest timeline, the periods that were
 * prepared for them and the tracks selected in those periods.
 */
internal class MediaSourceRegistry : MediaSourceManager {
    /**
     * A registered source with a null value has been added but has not reported a timeline yet.
     */
    private val timelines = mutableMapOf<MediaSource, Timeline?>()
    private val periods = mutableMapOf<Any, MediaPeriod>()
    private val selections = mutableMapOf<Any, List<ExoTrackSelection>>()

    @Synchronized
    override fun addSource(mediaSource: MediaSource) {
        // Adding a known source again keeps its timeline instead of resetting it to null.
        timelines.getOrPut(mediaSource) { null }
    }

    @Synchronized
    override fun updateTimeline(mediaSource: MediaSource, timeline: Timeline) {
        // Also registers a source that was never added.
        timelines[mediaSource] = timeline
    }

    @Synchronized
    override fun registerPeriod(id: Any, mediaPeriod: MediaPeriod) {
        // A second period registered with the same id replaces the first.
        periods[id] = mediaPeriod
    }

    @Synchronized
    override fun selectTracks(id: Any, trackSelections: Array<out ExoTrackSelection?>) {
        // Null slots are dropped, so the stored list holds only the real selections and no longer
        // lines up with renderer indices.
        selections[id] = trackSelections.filterNotNull()
    }

    @Synchronized
    override fun removeSource(mediaSource: MediaSource) {
        timelines.remove(mediaSource)
    }

    @Synchronized
    override fun removeSources(mediaSources: List<*>) {
        // Entries that are not registered sources are ignored.
        mediaSources.forEach { timelines.remove(it) }
    }

    /**
     * Forgets the periods and selections; the sources stay registered.
     */
    @Synchronized
    override fun reset() {
        periods.clear()
        selections.clear()
    }

    @Synchronized
    fun timelineOf(mediaSource: MediaSource): Timeline? = timelines[mediaSource]

    @Synchronized
    override fun dispose() {
        // Clears the timelines and then calls reset, so dispose leaves every map empty.
        timelines.clear()
        reset()
    }
}
