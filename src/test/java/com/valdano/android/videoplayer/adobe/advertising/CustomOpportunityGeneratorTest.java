/*
 * Tests CustomOpportunityGenerator and CustomAdBreakPolicySelector under Robolectric. Both tests
 * get their player item from item(), which sets up a live HLS resource with the two ad tags, the
 * given advertising settings and the given timed metadata. The first test calls the generator's
 * configure and then update, and checks the opportunities collected in a list. The second asks the
 * policy selector which policy applies to single breaks in play and seek mode, and which breaks to
 * play across a seek. Those answers depend on an initial playback time read from the settings.
 */
package com.valdano.android.videoplayer.adobe.advertising;

import static org.junit.Assert.assertEquals;

import com.adobe.mediacore.MediaPlayerItemConfig;
import com.adobe.mediacore.MediaResource;
import com.adobe.mediacore.TestMediaPlayerItem;
import com.adobe.mediacore.metadata.AdSignalingMode;
import com.adobe.mediacore.metadata.AuditudeSettings;
import com.adobe.mediacore.metadata.TimedMetadata;
import com.adobe.mediacore.timeline.Opportunity;
import com.adobe.mediacore.timeline.advertising.AdBreakTimelineItem;
import com.adobe.mediacore.timeline.advertising.policy.AdBreakPolicy;
import com.adobe.mediacore.timeline.advertising.policy.AdPolicyInfo;
import com.adobe.mediacore.timeline.advertising.policy.AdPolicyMode;
import com.adobe.mediacore.utils.TimeRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomOpportunityGeneratorTest {
    /**
     * Builds a player item whose config names the cue-out and asset tags as ad tags and carries
     * the given settings. The tags become the item's timed metadata in the order given.
     */
    private static TestMediaPlayerItem item(AuditudeSettings settings, TimedMetadata... tags) {
        MediaPlayerItemConfig config = new MediaPlayerItemConfig(RuntimeEnvironment.getApplication());
        config.setAdTags(new String[]{"#EXT-X-CUE-OUT", "#EXT-X-ASSET"});
        config.setAdvertisingMetadata(settings);
        return new TestMediaPlayerItem(new MediaResource("http://127.0.0.1/live.m3u8", MediaResource.Type.HLS, null), config,
                true, Arrays.asList(tags));
    }

    @Test
    public void cueOutTagsBecomeMidRollsWithTheAiringIdBeforeThem() {
        // Tags at 10 s (asset), 60 s (30 s cue-out), 120 s (zero-length cue-out), 130 s
        // (continuation) and 180 s (15.5 s cue-out). Only two opportunities are expected, so the
        // zero-length cue-out and the CONT tag yield none.
        TestMediaPlayerItem item = item(new AuditudeSettings(),
                new TimedMetadata(1, 10000, "#EXT-X-ASSET:CAID=0x1A2B"),
                new TimedMetadata(2, 60000, "#EXT-X-CUE-OUT:DURATION=30,BREAK=\"one\""),
                new TimedMetadata(3, 120000, "#EXT-X-CUE-OUT:DURATION=0"),
                new TimedMetadata(4, 130000, "#EXT-X-CUE-OUT-CONT:ElapsedTime=5,Duration=30"),
                new TimedMetadata(5, 180000, "#EXT-X-CUE-OUT:DURATION=15.5"));
        List<Opportunity> opportunities = new ArrayList<>();
        // The constructor's map holds extra targeting parameters. Its list value is expected back
        // in the opportunity as the plain string "drama".
        CustomOpportunityGenerator generator = new CustomOpportunityGenerator(
                Collections.<String, Object>singletonMap("genre", Arrays.asList("drama")));

        // opportunities::add is the sink, so opportunities land in the list in the order they are
        // produced. The 0 to 600000 ms range covers every tag.
        generator.configure(item, RuntimeEnvironment.getApplication(), opportunities::add, AdSignalingMode.MANIFEST_CUES, 0,
                new TimeRange(0, 600000));
        // Updating at 200000 ms, past the last cue at 180000, lets every tag be reached.
        generator.update(200000, new TimeRange(0, 600000));

        assertEquals(2, opportunities.size());
        Opportunity first = opportunities.get(0);
        assertEquals(60000, first.getPlacement().getTime());
        // DURATION=30 is in seconds: the placement holds 30000 ms, while PSDK_AVAIL_DURATION keeps
        // the seconds as "30".
        assertEquals(30000, first.getPlacement().getDuration());
        // CAID=0x1A2B read as hexadecimal is 6699, the expected ASSET_ID.
        assertEquals("6699", first.getCustomParameters().getValue("ASSET_ID"));
        assertEquals("30", first.getCustomParameters().getValue("PSDK_AVAIL_DURATION"));
        assertEquals("drama", first.getCustomParameters().getValue("genre"));
        // the later break in the same airing carries its airing id too
        assertEquals("6699", opportunities.get(1).getCustomParameters().getValue("ASSET_ID"));
        // DURATION=15.5 is expected as 15000 ms, so the half second is dropped.
        assertEquals(15000, opportunities.get(1).getPlacement().getDuration());
    }

    @Test
    public void adBreaksBeforeTheStartAreRemovedAndWatchedOnesSkippedOnSeek() {
        AuditudeSettings settings = new AuditudeSettings();
        // With the start at 90000 ms, the early break (60000 to 90000) ends exactly at the start
        // and is expected to be removed. The late one at 300000 plays.
        settings.setValue("initial_playback_time", "90000");
        CustomAdBreakPolicySelector selector = new CustomAdBreakPolicySelector(item(settings));
        AdBreakTimelineItem early = new AdBreakTimelineItem(new TimeRange(60000, 90000), new TimeRange(60000, 90000), false);
        AdBreakTimelineItem late = new AdBreakTimelineItem(new TimeRange(300000, 330000), new TimeRange(330000, 360000), false);
        // Same ranges as the late break; the last constructor argument, true here, is the only
        // difference.
        AdBreakTimelineItem watched = new AdBreakTimelineItem(new TimeRange(300000, 330000), new TimeRange(330000, 360000), true);

        assertEquals(AdBreakPolicy.REMOVE, selector.selectPolicyForAdBreak(new AdPolicyInfo(Arrays.asList(early), 0, 0, AdPolicyMode.PLAY)));
        assertEquals(AdBreakPolicy.PLAY, selector.selectPolicyForAdBreak(new AdPolicyInfo(Arrays.asList(late), 0, 0, AdPolicyMode.PLAY)));
        // In SEEK mode the break with the flag set is skipped rather than played.
        assertEquals(AdBreakPolicy.SKIP, selector.selectPolicyForAdBreak(new AdPolicyInfo(Arrays.asList(watched), 0, 0, AdPolicyMode.SEEK)));
        // seeking forward over an unwatched break plays it first; seeking back plays nothing
        assertEquals(Arrays.asList(late), selector.selectAdBreaksToPlay(new AdPolicyInfo(Arrays.asList(early, late), 100000, 400000, AdPolicyMode.SEEK)));
        // A backward seek is expected to give null, not an empty list.
        assertEquals(null, selector.selectAdBreaksToPlay(new AdPolicyInfo(Arrays.asList(late), 400000, 100000, AdPolicyMode.SEEK)));
    }
}
