/*
 * Contract for keeping track of media sources and their periods. Sources are added and removed one
 * at a time or as a list, and their timelines are updated. Periods are registered under an id, and
 * track selections are applied by that same id. Because it extends Disposable, an implementation
 * also has a teardown step, in addition to reset.
 */
package com.bitmovin.player.core.period;

import com.bitmovin.media3.common.Timeline;
import com.bitmovin.media3.exoplayer.source.MediaPeriod;
import com.bitmovin.media3.exoplayer.source.MediaSource;
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.player.base.internal.Disposable;

import java.util.List;

public interface MediaSourceManager extends Disposable {
    void addSource(MediaSource mediaSource);

    void updateTimeline(MediaSource mediaSource, Timeline timeline);

    void registerPeriod(Object id, MediaPeriod mediaPeriod);

    void selectTracks(Object id, ExoTrackSelection[] trackSelections);

    void removeSource(MediaSource mediaSource);

    void removeSources(List mediaSources);

    void reset();
}
