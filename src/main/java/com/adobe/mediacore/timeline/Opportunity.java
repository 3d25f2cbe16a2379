/*
 * Immutable record of one ad opportunity, passed from an OpportunityGenerator to its client's
 * resolve. Placement says where the break goes, and customParameters holds the values for the
 * request.
 */
package com.adobe.mediacore.timeline;

import com.adobe.mediacore.metadata.Metadata;

/**
 * A place for ads that a generator found, with the advertising settings and the values to send
 * with the ad request that fills it.
 */
public class Opportunity {
    private final long id;
    private final Placement placement;
    private final Metadata settings;
    private final Metadata customParameters;

    /**
     * AdSignalingModeOpportunityGenerator builds one with id 0 and an empty custom Metadata.
     */
    public Opportunity(long id, Placement placement, Metadata settings, Metadata customParameters) {
        this.id = id;
        this.placement = placement;
        this.settings = settings;
        this.customParameters = customParameters;
    }

    public Placement getPlacement() {
        return placement;
    }

    public Metadata getCustomParameters() {
        return customParameters;
    }
}
