/*
 * Unit conversions among seconds, milliseconds and microseconds. The long forms use plain integer
 * division or multiplication, and the double forms go through MicrosToSeconds.
 */
package com.bitmovin.player.core.util;

public abstract class TimeConverter {
    public static final long toSeconds(long value) {
        // Integer division truncates toward zero: 1999 gives 1 and -1500 gives -1.
        return value / 1000;
    }

    public static final double toSecondsDouble(long value) {
        return MicrosToSeconds.INSTANCE.toSecondsDouble(value);
    }

    public static final long fromSecondsDouble(double value) {
        return toMillis(toMillisDouble(value));
    }

    public static final long toMillis(long value) {
        // No overflow check: inputs above Long.MAX_VALUE / 1000 wrap around.
        return value * 1000;
    }

    public static final long toMillisDouble(double value) {
        return MicrosToSeconds.toMillis(value);
    }

    public static final long secondsToMillis(double seconds) {
        return MicrosToSeconds.toMillis(seconds);
    }

    public static final double millisecondsToSeconds(long millis) {
        return MicrosToSeconds.toSecondsDouble(millis);
    }

    public static final double millisToSeconds(long millis) {
        return MicrosToSeconds.toSecondsDouble(millis);
    }

    public static final long secondsToMicros(double seconds) {
        // The cast truncates toward zero: 1.5000009 seconds gives 1500000. NaN gives 0, and values
        // beyond the long range clamp to Long.MIN_VALUE or Long.MAX_VALUE.
        return (long) (seconds * 1_000_000);
    }

    public static final long secondsToMicroseconds(double seconds) {
        return secondsToMicros(seconds);
    }

    public static final long microsecondsToMilliseconds(long micros) {
        // The remainder is dropped: 2500 micros gives 2 ms.
        return micros / 1000;
    }
}
