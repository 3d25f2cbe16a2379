/*
 * Contract for ad opportunity generators. configure hands over the item, context, receiving
 * client, signaling mode, start position and playback range. update then passes each new position
 * and range, and cleanup ends the generator. An implementation may call the client during
 * configure itself.
 */
package com.adobe.mediacore.timeline.generators;

import android.content.Context;

import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.metadata.AdSignalingMode;
import com.adobe.mediacore.utils.TimeRange;

/**
 * Finds the ad opportunities of an item and hands them to the client; the player calls update as
 * the playback range grows.
 */
public interface OpportunityGenerator {
    void configure(MediaPlayerItem item, Context context, OpportunityGeneratorClient client,
                   AdSignalingMode mode, long initialPosition, TimeRange playbackRange);

    void update(long position, TimeRange playbackRange);

    void cleanup();
}
