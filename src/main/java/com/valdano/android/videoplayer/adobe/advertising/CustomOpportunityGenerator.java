package com.valdano.android.videoplayer.adobe.advertising;

import android.content.Context;

import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.MediaPlayerItemConfig;
import com.adobe.mediacore.metadata.AdSignalingMode;
import com.adobe.mediacore.metadata.AdvertisingMetadata;
import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.metadata.TimedMetadata;
import com.adobe.mediacore.timeline.Opportunity;
import com.adobe.mediacore.timeline.Placement;
import com.adobe.mediacore.timeline.generators.OpportunityGenerator;
import com.adobe.mediacore.timeline.generators.OpportunityGeneratorClient;
import com.adobe.mediacore.utils.NumberUtils;
import com.adobe.mediacore.utils.StringUtils;
import com.adobe.mediacore.utils.TimeRange;
import com.valdano.android.util.Logger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Makes mid-roll ad opportunities from #EXT-X-CUE-OUT timed metadata, tagging each with the most
 * recent CAID-derived airing id.
 */
public class CustomOpportunityGenerator implements OpportunityGenerator {
    private static final String                         TAG = CustomOpportunityGenerator.class.getSimpleName();

    private static final String                         OPPORTUNITY_TAG_NAME = "#EXT-X-CUE-OUT";
    private static final String                         PSDK_ASSET_ID_KEY = "ASSET_ID";
    private static final String                         PSDK_AVAIL_DURATION_KEY = "PSDK_AVAIL_DURATION";
    private static final String                         OPPORTUNITY_DURATION_KEY = "DURATION";
    private static final String                         SCTE35_TAG_NAME = "#EXT-OATCLS-SCTE35";
    private static final String                         SCTE35_DATA_KEY = "DATA";
    private static final String                         OPPORTUNITY_ID_KEY = "CAID";

    /**
     * Static and cleared in cleanup(), so it is shared by every instance; isTagSupported needs
     * configure() to have set it first.
     */
    private static String[]                             adTags = null;

    /**
     * Static maps keyed by tag time (ms), shared by every instance; configure() clears them so
     * each new item starts without earlier airing ids and handled times.
     */
    private static TreeMap<Long, Long>                  registeredAiringIds = new TreeMap<Long, Long>();
    private static TreeSet<Long>                        registeredOpportunityTimes = new TreeSet<Long>();

    private OpportunityGeneratorClient                  client;
    private MediaPlayerItem                             item;
    private Map<String, Object>                         keyValues;

    CustomOpportunityGenerator(Map<String, Object> keyValues) {
        this.keyValues = keyValues;
    }

    @Override
    public void cleanup() {
        adTags = null;
    }

    @Override
    public void configure(MediaPlayerItem mediaPlayerItem, Context context,
            OpportunityGeneratorClient opportunityGeneratorClient,
            AdSignalingMode mode, long l, TimeRange timeRange) {
        Logger.v(TAG, "Configured custom generator. Initial position is [" + l + "]");
        this.item = mediaPlayerItem;
        this.client = opportunityGeneratorClient;

        adTags = mediaPlayerItem.getConfig().getAdTags();
        registeredAiringIds.clear();
        registeredOpportunityTimes.clear();

        // Runs the first pass at once so tags already present at start are processed.
        update(l, timeRange);
    }

    @Override
    public void update(long l, TimeRange timeRange) {
        MediaPlayerItemConfig config = item.getConfig();
        if (config == null || config.getAdvertisingMetadata() == null) {
            return;
        }
        AdvertisingMetadata advertisingMetadata = item.getConfig().getAdvertisingMetadata();

        // Every call rescans all timed metadata; registeredOpportunityTimes keeps a cue from being
        // resolved twice.
        for (TimedMetadata tag : item.getTimedMetadata()) {
            Logger.d(TAG, tag.getContent());
            if (isSCTE35Tag(tag)) { // for future use
                Logger.d(TAG, "SCTE35");
                processSCTE35();
            } else {
                // Airing ids are registered before placement, so a tag carrying both CAID and a
                // cue uses its own airing id.
                if (isAiringIdOpportunity(tag)) {
                    registerAiringId(tag);
                }
                if (isTagSupported(tag.getName()) && isPlacementOpportunity(tag)
                        && !registeredOpportunityTimes.contains(tag.getTime())) {
                    Opportunity adOpportunity = createPlacementOpportunity(tag, retrieveAiringIdFor(tag.getTime()), advertisingMetadata);
                    if (adOpportunity != null)
                        client.resolve(adOpportunity);
                }
            }
        }
    }

    /**
     * Creates an Opportunity instance from a TimedMetadata
     *
     * This implementation will do the following to construct the Opportunity instance:
     * 1. extracts time and duration from the TimedMetadata and creates a Placement instance
     * 2. constructs a new Metadata to be passed as user data into the Opportunity
     * 3. construct a new Opportunity with the Placement, advertising and user data metadata
     *
     * @param tag the TimedMetadata instance to be used to construct the Opportunity instance
     * @param airingId the airing id to send as asset id
     * @param advertising the Metadata to be used as advertising metadata
     * @return an Opportunity instance to be resolved by an OpportunityResolver, or null if already processed or without duration
     */
    private Opportunity createPlacementOpportunity(TimedMetadata tag, Long airingId, Metadata advertising) {
        // retrieve placement data
        long time = tag.getTime();
        long duration = 0;

        Metadata userData = tag.getMetadata();
        if (userData.containsKey(OPPORTUNITY_DURATION_KEY)) {
            // DURATION is seconds; a non-number becomes 0. Example: "30" gives 30000 ms.
            duration = NumberUtils.parseNumber(
                    userData.getValue(OPPORTUNITY_DURATION_KEY), 0L) * 1000;
        }

        // check to see if we've already processed the opporunity.
        if (registeredOpportunityTimes.contains(time)) {
            // A time already seen gives null, even if the earlier tag had no usable duration.
            return null;
        }

        Logger.d(TAG, String.format(Locale.US, "createPlacementOpportunity duration=%d time=%d airingId=%d",
                duration,
                time,
                airingId));

        // register the opportunity so we avoid reprocessing in the future.
        registeredOpportunityTimes.add(time);

        if (duration <= 0) {
            return null;
        }

        // create some metadata to attach to the ad call.
        Metadata adMetadata = new Metadata();
        adMetadata.setValue(PSDK_ASSET_ID_KEY, String.valueOf(airingId));
        // Converted back to whole seconds: 30000 ms gives "30".
        adMetadata.setValue(PSDK_AVAIL_DURATION_KEY, String.valueOf(duration / 1000));

        if (this.keyValues != null) {
        // add additional metadata
            for(Map.Entry<String, Object> entry : this.keyValues.entrySet())
            {
                Object val = entry.getValue();
                if (val instanceof String) {
                    adMetadata.setValue(entry.getKey(), (String)val);
                } else if (val instanceof Collection<?>){
                    // Each String in a Collection is set under the same key in turn; how repeated
                    // setValue calls combine depends on Metadata.
                    for (Object str : (Collection<?>) val){
                        if (str instanceof String) {
                            adMetadata.setValue(entry.getKey(), (String) str);
                        }
                    }

                }
            }
        }

        // construct a Placement instance
        Placement placement = new Placement(Placement.Type.MID_ROLL, time,
                duration, Placement.Mode.DEFAULT);

        // construct and return an Opportunity instance
        return new Opportunity(tag.getId(), placement, advertising, adMetadata);
    }

    private void processSCTE35() {
    }

    // determine whether we should cache the airing id and/or send it in an ad request.
    private boolean isAiringIdOpportunity(final TimedMetadata tag) {
        return (tag.getMetadata() != null && tag.getMetadata().containsKey(OPPORTUNITY_ID_KEY));
    }

    // determine whether this is an opportunity we should handle and the timedmetadata has duration.
    private boolean isPlacementOpportunity(TimedMetadata tag) {
        Metadata data = tag.getMetadata();
        return (tag.getName().equals(OPPORTUNITY_TAG_NAME) && data != null && data.containsKey(OPPORTUNITY_DURATION_KEY));
    }

    private boolean isSCTE35Tag(TimedMetadata tag) {
        Metadata tagKeys = tag.getMetadata();
        return (tag.getName().equals(SCTE35_TAG_NAME) && tagKeys != null && tagKeys.containsKey(SCTE35_DATA_KEY));
    }

    private boolean isTagSupported(String tagName) {
        // A null adTags (before configure or after cleanup) throws NullPointerException here.
        if(adTags.length == 0) {
            return false;
        }

        for (String tag : adTags) {
            // Substring match: the tag name only has to appear inside a configured ad tag entry.
            if(tag.contains(tagName)) {
                return true;
            }
        }
        return false;
    }

    // caches the airing id for a particular time.
    private void registerAiringId(final TimedMetadata tag) {
        final Long time = tag.getTime();
        // An empty CAID or one that does not parse still stores 0 for this time.
        Long airingId = 0l;
        String key = tag.getMetadata().getValue(OPPORTUNITY_ID_KEY);
        if (!StringUtils.isEmpty(key)) {
            try {
                // The first two characters are dropped and the rest read as hex. Example: "0x1A"
                // gives 26. A key shorter than two characters throws
                // StringIndexOutOfBoundsException, which is not caught.
                airingId = Long.parseLong(key.substring(2), 16);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        Logger.d(TAG, "storing airingID " + airingId.toString() + " for time " + time.toString());
        registeredAiringIds.put(time, airingId);
    }

    /**
     * Gives the airing id registered at the latest time <= targetTime, or 0 if there is none.
     */
    private static Long retrieveAiringIdFor(Long targetTime) {
        Long airingId = 0L;
        if (registeredAiringIds.isEmpty()) {
            return airingId;
        }

        boolean continueSearch = true;
        Long closestAiringIdTime = null;
        final Iterator<Long> times = registeredAiringIds.keySet().iterator();

        /*
        Find the largest time that is <= targetTime.
         */
        while (times.hasNext() && continueSearch) {
            final Long time = times.next();
            if (time <= targetTime) {
                if (closestAiringIdTime == null || closestAiringIdTime < time ){
                    closestAiringIdTime = time;
                }
            } else {
                // Keys are ascending in the TreeMap, so the first time past the target ends the
                // search.
                continueSearch = false;
            }
        }

        if (closestAiringIdTime != null) {
            airingId = registeredAiringIds.get(closestAiringIdTime);
            // Only the ids before the matched one go: a later cue in the same airing still finds it.
            registeredAiringIds.headMap(closestAiringIdTime).clear();
        }

        return airingId;
    }
}
