// Stand-in for the media engine's timeline (com.bitmovin.media3): the windows and periods of the loaded media.
package com.bitmovin.media3.common;

public abstract class Timeline {
    /**
     * A playable span. Times are in microseconds; bitmovinLiveEdgeUs is the player's computed live edge.
     */
    public static final class Window {
        public Object uid;
        public MediaItem mediaItem;
        public Object manifest;
        public long windowStartTimeMs = C.TIME_UNSET;
        public boolean isSeekable;
        public boolean isDynamic;
        public boolean isLive;
        public long defaultPositionUs;
        public long durationUs = C.TIME_UNSET;
        public long bitmovinLiveEdgeUs = C.TIME_UNSET;
        public int firstPeriodIndex;
        public int lastPeriodIndex;

        /**
         * media3's set takes more arguments, including the window times, live configuration,
         * period indices and position in the first period, and resets every field; this one leaves
         * windowStartTimeMs, bitmovinLiveEdgeUs and the period indices as they were.
         */
        public Window set(Object uid, MediaItem mediaItem, Object manifest, boolean isSeekable, boolean isDynamic,
                boolean isLive, long defaultPositionUs, long durationUs) {
            this.uid = uid;
            this.mediaItem = mediaItem;
            this.manifest = manifest;
            this.isSeekable = isSeekable;
            this.isDynamic = isDynamic;
            this.isLive = isLive;
            this.defaultPositionUs = defaultPositionUs;
            this.durationUs = durationUs;
            return this;
        }

        public long getDurationMs() {
            return C.usToMs(durationUs);
        }

        public long getDefaultPositionMs() {
            return C.usToMs(defaultPositionUs);
        }

        public void setBitmovinLiveEdgeMs(long liveEdgeMs) {
            bitmovinLiveEdgeUs = C.msToUs(liveEdgeMs);
        }

        public boolean isLive() {
            return isLive;
        }
    }

    /**
     * A piece of media within a window; times are in microseconds.
     */
    public static final class Period {
        public Object id;
        public Object uid;
        public int windowIndex;
        public long durationUs = C.TIME_UNSET;

        /**
         * media3's set also takes the period's position in its window, which this stub does not
         * keep.
         */
        public Period set(Object id, Object uid, int windowIndex, long durationUs) {
            this.id = id;
            this.uid = uid;
            this.windowIndex = windowIndex;
            this.durationUs = durationUs;
            return this;
        }

        public long getDurationMs() {
            return C.usToMs(durationUs);
        }
    }

    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getPeriodCount() {
            return 0;
        }

        @Override
        public Period getPeriod(int periodIndex, Period period, boolean setIds) {
            throw new IndexOutOfBoundsException();
        }

        @Override
        public int getIndexOfPeriod(Object uid) {
            return C.INDEX_UNSET;
        }

        @Override
        public Object getUidOfPeriod(int periodIndex) {
            throw new IndexOutOfBoundsException();
        }
    };

    public boolean isEmpty() {
        return getWindowCount() == 0;
    }

    public abstract int getWindowCount();

    public final Window getWindow(int windowIndex, Window window) {
        return getWindow(windowIndex, window, 0);
    }

    public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);

    public abstract int getPeriodCount();

    public final Period getPeriod(int periodIndex, Period period) {
        return getPeriod(periodIndex, period, false);
    }

    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    public abstract int getIndexOfPeriod(Object uid);

    public abstract Object getUidOfPeriod(int periodIndex);
}
