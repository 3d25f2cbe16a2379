// Stand-in for the media engine's single-period timeline (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.source;

import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.MediaItem;
import com.bitmovin.media3.common.Timeline;

public final class SinglePeriodTimeline extends Timeline {
    private static final Object UID = new Object();

    private final long durationUs;
    private final long defaultPositionUs;
    private final boolean isDynamic;
    private final boolean isLive;
    private final Object manifest;
    private final MediaItem mediaItem;

    public SinglePeriodTimeline(long durationUs, long defaultPositionUs, boolean isDynamic, boolean isLive, Object manifest, MediaItem mediaItem) {
        this.durationUs = durationUs;
        this.defaultPositionUs = defaultPositionUs;
        this.isDynamic = isDynamic;
        this.isLive = isLive;
        this.manifest = manifest;
        this.mediaItem = mediaItem;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        if (windowIndex != 0) {
            throw new IndexOutOfBoundsException();
        }
        // defaultPositionProjectionUs is ignored here; media3 moves a dynamic window's default
        // position by it, or unsets it when that passes the duration.
        return window.set(Window.class, mediaItem, manifest, true, isDynamic, isLive, defaultPositionUs, durationUs);
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        if (periodIndex != 0) {
            throw new IndexOutOfBoundsException();
        }
        return period.set(null, setIds ? UID : null, 0, durationUs);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return UID.equals(uid) ? 0 : C.INDEX_UNSET;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        if (periodIndex != 0) {
            throw new IndexOutOfBoundsException();
        }
        return UID;
    }
}
