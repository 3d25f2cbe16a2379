/*
 * Generator that acts only once, inside configure. update and cleanup hold no state and do
 * nothing, so the single pre-roll is all it ever produces. The opportunity is resolved
 * synchronously, so the client must be ready before configure is called.
 */
package com.adobe.mediacore.timeline.generators;

import android.content.Context;

import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.metadata.AdSignalingMode;
import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.timeline.Opportunity;
import com.adobe.mediacore.timeline.Placement;
import com.adobe.mediacore.utils.TimeRange;

/**
 * The player's own generator: with the DEFAULT signaling mode a video on demand gets one pre-roll
 * opportunity at its start position; with MANIFEST_CUES the cue tags are left to the other
 * generators.
 */
public class AdSignalingModeOpportunityGenerator implements OpportunityGenerator {
    @Override
    public void configure(MediaPlayerItem item, Context context, OpportunityGeneratorClient client,
                          AdSignalingMode mode, long initialPosition, TimeRange playbackRange) {
        // Any mode other than DEFAULT, and any live item, produces no opportunity at all.
        if (mode == AdSignalingMode.DEFAULT && !item.isLive()) {
            // Uses the start position, not zero, with duration 0, so a video resumed at 12000 ms
            // gets its pre-roll at 12000.
            Placement placement = new Placement(Placement.Type.PRE_ROLL, initialPosition, 0, Placement.Mode.DEFAULT);
            // Uses opportunity id 0, takes the item's advertising metadata as settings and passes
            // a fresh empty Metadata as custom parameters.
            client.resolve(new Opportunity(0, placement, item.getConfig().getAdvertisingMetadata(), new Metadata()));
        }
    }

    @Override
    public void update(long position, TimeRange playbackRange) {
    }

    @Override
    public void cleanup() {
    }
}
