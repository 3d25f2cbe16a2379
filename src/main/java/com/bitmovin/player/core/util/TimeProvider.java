/*
 * Abstracts the two clocks SystemClock2 reads, so code that takes a TimeProvider need not call the
 * platform directly.
 */
package com.bitmovin.player.core.util;

public interface TimeProvider {
    long elapsedRealtime();

    long getCurrentTime();
}
