// Stand-in for the media engine's time-to-first-byte estimator (com.bitmovin.media3): an exponentially
// weighted average of the measured times.
package com.bitmovin.media3.exoplayer.upstream.experimental;

import com.bitmovin.media3.common.C;

public final class ExponentialWeightedAverageTimeToFirstByteEstimator {
    private double averageMs = Double.NaN;

    public synchronized void onTimeToFirstByte(long timeMs) {
        averageMs = Double.isNaN(averageMs) ? timeMs : 0.85 * averageMs + 0.15 * timeMs;
    }

    public synchronized long getTimeToFirstByteEstimateUs() {
        return Double.isNaN(averageMs) ? C.TIME_UNSET : (long) (averageMs * 1000);
    }
}
