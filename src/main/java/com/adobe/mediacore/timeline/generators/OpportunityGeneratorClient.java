/*
 * Callback held by a generator; AdSignalingModeOpportunityGenerator calls resolve from within
 * configure.
 */
package com.adobe.mediacore.timeline.generators;

import com.adobe.mediacore.timeline.Opportunity;

/**
 * Takes the opportunities a generator found and has them filled with ads.
 */
public interface OpportunityGeneratorClient {
    void resolve(Opportunity opportunity);
}
