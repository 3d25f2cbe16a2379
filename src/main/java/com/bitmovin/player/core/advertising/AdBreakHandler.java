/*
 * Contract for scheduling ad item states, with a readiness check, reset and release.
 */
package com.bitmovin.player.core.advertising;

public interface AdBreakHandler {
    boolean isReady();

    void release();

    void reset();

    void scheduleAd(AdItemState adItemState);
}
