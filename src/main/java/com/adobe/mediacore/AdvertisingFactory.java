/*
 * Abstract source of the advertising pieces for one item. Each method receives the
 * MediaPlayerItem, so an implementation can return different opportunity generators, content
 * resolvers, a policy selector and custom ad handlers for each item. Subclasses decide every
 * return value, including whether a list is empty.
 */
package com.adobe.mediacore;

import com.adobe.mediacore.timeline.advertising.ContentResolver;
import com.adobe.mediacore.timeline.advertising.CustomAdHandler;
import com.adobe.mediacore.timeline.advertising.policy.AdPolicySelector;
import com.adobe.mediacore.timeline.generators.OpportunityGenerator;

import java.util.List;

/**
 * Gives the player, for each item, what it needs to place ads: the generators that find ad
 * opportunities, the resolvers that fill them, the policy selector and the custom ad handlers.
 */
public abstract class AdvertisingFactory {
    public abstract List<OpportunityGenerator> retrieveGenerators(MediaPlayerItem item);

    public abstract List<ContentResolver> retrieveResolvers(MediaPlayerItem item);

    public abstract AdPolicySelector retrieveAdPolicySelector(MediaPlayerItem item);

    public abstract List<CustomAdHandler> retrieveCustomAdPlaybackHandlers(MediaPlayerItem item);
}
