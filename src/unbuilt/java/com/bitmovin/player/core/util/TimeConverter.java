package com.bitmovin.player.core.util;

public abstract class TimeConverter {
    /**
     * Integer division truncates toward zero, e.g. 1999 gives 1 and -1999 gives -1.
     */
    public static final long toSeconds(long value) {
        return value / 1000;
    }

    public static final double toSecondsDouble(long value) {
        return MicrosToSeconds.INSTANCE.toSecondsDouble(value);
    }

    /**
     * The double becomes a long in toMillisDouble first, so any fraction left there is dropped
     * before the factor 1000.
     */
    public static final long fromSecondsDouble(double value) {
        return toMillis(toMillisDouble(value));
    }

    public static final long toMillis(long value) {
        // Overflows silently once value exceeds Long.MAX_VALUE / 1000.
        return value * 1000;
    }

    public static final long toMillisDouble(double value) {
        return MicrosToSeconds.toMillis(value);
    }
}
