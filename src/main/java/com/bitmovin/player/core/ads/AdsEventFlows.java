package com.bitmovin.player.core.ads;

import kotlinx.coroutines.flow.SharedFlow;

/**
 * Provides {@link SharedFlow} streams for ad events and errors.
 */
public interface AdsEventFlows {
    /**
     * The flows are raw SharedFlow, so consumers must cast the emitted values.
     */
    SharedFlow getEvents();

    SharedFlow getErrors();
}
