package com.valdano.android.videoplayer.adobe.advertising;

import com.adobe.mediacore.ContentFactory;
import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.metadata.MetadataKeys;
import com.adobe.mediacore.timeline.advertising.AuditudeResolver;
import com.adobe.mediacore.timeline.advertising.ContentResolver;
import com.adobe.mediacore.timeline.advertising.CustomAdHandler;
import com.adobe.mediacore.timeline.advertising.policy.AdPolicySelector;
import com.adobe.mediacore.timeline.generators.AdSignalingModeOpportunityGenerator;
import com.adobe.mediacore.timeline.generators.OpportunityGenerator;
import com.valdano.android.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Factory giving the player this package's policy selector and generators, plus an Auditude
 * resolver when the resource metadata asks for one.
 */
public class CustomContentFactory extends ContentFactory {

    private static final String TAG = CustomContentFactory.class.getSimpleName();
    /**
     * Passed unchanged to every CustomOpportunityGenerator, where each String, or each String in a
     * Collection, becomes ad call metadata.
     */
    private Map<String, Object> keyValues = null;

    public CustomContentFactory(Map<String, Object> keyValues) {
        this.keyValues = keyValues;
    }

    /**
     * Creates a new ad selection policy for the given media player item
     *
     * @param item the item to select ad policy for
     * @return an ad policy selector
     */
    @Override
    public AdPolicySelector retrieveAdPolicySelector(MediaPlayerItem item) {
        // A new selector is built per item, so each item's live flag and initial time are read
        // afresh.
        return new CustomAdBreakPolicySelector(item);
    }

    /**
     * Creates the list of timeline generators: the ad signaling mode generator and the custom opportunity generator
     *
     * @param item the item to retrieve an list of timeline generator
     * @return a list of timeline generator
     */
    @Override
    public List<OpportunityGenerator> retrieveGenerators(MediaPlayerItem item) {
        Logger.i(TAG, "inside retrieveGenerators.");
        List<OpportunityGenerator> generators = new ArrayList<OpportunityGenerator>();
        // The signaling mode generator goes first, then the custom one; both receive the same
        // item.
        generators.add(new AdSignalingModeOpportunityGenerator());
        generators.add(new CustomOpportunityGenerator(keyValues));
        return generators;
    }

    /**
     * Creates a list of content resolver based on the metadata in this item which is a MediaResource.
     *
     * @param item the item to retrieve an list of resolver for
     * @return a list of resolver
     */
    @Override
    public List<ContentResolver> retrieveResolvers(MediaPlayerItem item) {
        final List<ContentResolver> resolvers = new ArrayList<ContentResolver>();
        // item.getResource() is dereferenced without a check, so the item must have a resource.
        Metadata metadata = item.getResource().getMetadata();

        if (metadata != null) {
            // Auditude is the only resolver; without its key the list stays empty and no
            // opportunity is resolved by this factory.
            if (metadata.containsKey(MetadataKeys.AUDITUDE_METADATA_KEY.getValue())) {
                Logger.i(TAG, "Resolvers: AUDITUDE_METADATA_KEY = " + MetadataKeys.AUDITUDE_METADATA_KEY.getValue());
                resolvers.add(new AuditudeResolver());
            } else {
                Logger.i(TAG, "Resolvers: No resolver for keyset : " + metadata.keySet());
            }
        }

        // An empty list is returned, never null, even when the resource has no metadata.
        return resolvers;
    }

    @Override
    public List<CustomAdHandler> retrieveCustomAdPlaybackHandlers(MediaPlayerItem item) {
        return null;
    }
}
