package com.valdano.android.videoplayer.adobe.advertising;

import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.MediaPlayerItemConfig;
import com.adobe.mediacore.metadata.AdvertisingMetadata;
import com.adobe.mediacore.timeline.advertising.AdBreakTimelineItem;
import com.adobe.mediacore.timeline.advertising.policy.AdBreakPolicy;
import com.adobe.mediacore.timeline.advertising.policy.AdBreakWatchedPolicy;
import com.adobe.mediacore.timeline.advertising.policy.AdPolicy;
import com.adobe.mediacore.timeline.advertising.policy.AdPolicyInfo;
import com.adobe.mediacore.timeline.advertising.policy.AdPolicyMode;
import com.adobe.mediacore.timeline.advertising.policy.AdPolicySelector;
import com.adobe.mediacore.utils.TimeRange;
import com.valdano.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad policy selector for one player item: reads live/VOD, the watched policy and an optional
 * initial playback time from the item's config when built.
 */
public class CustomAdBreakPolicySelector implements AdPolicySelector {
    private final String TAG = CustomAdBreakPolicySelector.class.getSimpleName();
    private AdBreakWatchedPolicy watchedPolicy = AdBreakWatchedPolicy.WATCHED_ON_BEGIN;
    private boolean             isLive = false;
    /**
     * -1 means no initial time was given, so it removes only breaks whose local begin is negative.
     */
    private long                initialTime = -1;

    CustomAdBreakPolicySelector(MediaPlayerItem item) {
        if (item != null) {
            // Identify whether content is Live or VOD
            isLive = item.isLive();
            watchedPolicy = extractWatchedPolicy(item.getConfig());

            // Get initial playback time
            AdvertisingMetadata metadata = item.getConfig() != null ? item.getConfig().getAdvertisingMetadata() : null;
            if (metadata != null && metadata.containsKey("initial_playback_time")) {
                // Long.parseLong throws NumberFormatException on a value that is not a decimal
                // long, which would fail construction.
                initialTime = Long.parseLong(metadata.getValue("initial_playback_time"));
            }
        }
    }

    /**
     * Handle seeks to determine whether the last ad break should be played when a user seeks past its start
     * @param info - Provides access to certain player information needed to determine playback policy
     * @return - A list holding the ad break to be played, or null if none
     */
    @Override
    public List<AdBreakTimelineItem> selectAdBreaksToPlay(AdPolicyInfo info) {
        List<AdBreakTimelineItem> adsToPlay = info.getAdBreakTimelineItems();
        // Only forward seeks (current time <= seek target) can select a break; backward seeks
        // return null.
        if (adsToPlay != null && adsToPlay.size() > 0 && info.getCurrentTime() <= info.getSeekToTime()) {
            // The last break in the list is the one closest to the seek target, so only that one
            // is forced to play.
            AdBreakTimelineItem adBreakTimelineItem = adsToPlay.get(adsToPlay.size() -1 );
            // It must begin strictly before the target and be unwatched; a break starting exactly
            // at the target is not picked here.
            if (adBreakTimelineItem.getVirtualRange().getBegin() < info.getSeekToTime() && !adBreakTimelineItem.isWatched()) {
                List<AdBreakTimelineItem> selectedPolicyBreak = new ArrayList<AdBreakTimelineItem>();
                selectedPolicyBreak.add(adBreakTimelineItem);
                return selectedPolicyBreak;
            }
        }

        return null;
    }

    @Override
    public AdBreakPolicy selectPolicyForAdBreak(AdPolicyInfo info) {
        List<AdBreakTimelineItem> adsToPlay = info.getAdBreakTimelineItems();

        if (adsToPlay != null && adsToPlay.size() > 0) {
            // Only the first break in the list decides the policy; any later breaks are not looked
            // at.
            AdBreakTimelineItem adBreakTimelineItem = adsToPlay.get(0);

            // if seek mode and ad break has been watched
            if (info.getMode() == AdPolicyMode.SEEK && adBreakTimelineItem.isWatched()) {
                return AdBreakPolicy.SKIP;
            }

            TimeRange localRange = adBreakTimelineItem.getLocalRange();

            // remove ad breaks that start at or before the initial playback time
            if (initialTime >= localRange.getBegin()) {
                Logger.i(TAG, "Remove ad break based on custom ad selection policy, initial playback time ("
                        + initialTime +  ") is >= ad break local time (" + localRange.getBegin() + ")");
                return AdBreakPolicy.REMOVE;

            }
        }

        // Live and VOD both end in PLAY.
        if (isLive) {
            return AdBreakPolicy.PLAY;
        }

        return AdBreakPolicy.PLAY;
    }

    // on seeks into ads, skip to the next ad if the break was watched, otherwise play from the break's beginning
    @Override
    public AdPolicy selectPolicyForSeekIntoAd(AdPolicyInfo info) {
        List<AdBreakTimelineItem> adsToPlay = info.getAdBreakTimelineItems();

        if (adsToPlay != null && adsToPlay.size() > 0) {
            if (adsToPlay.get(0).isWatched()) {
                return AdPolicy.SKIP_TO_NEXT_AD_IN_AD_BREAK;
            }
        }

        return AdPolicy.PLAY_FROM_AD_BREAK_BEGIN;
    }

    /**
     * Returns the policy fixed at construction; it is never recomputed per break.
     */
    @Override
    public AdBreakWatchedPolicy selectWatchedPolicyForAdBreak(AdPolicyInfo info) {
        return watchedPolicy;
    }

    /**
     * A null config or null advertising metadata falls back to WATCHED_ON_BEGIN; otherwise the
     * metadata's value is returned as is, even if null.
     */
    private AdBreakWatchedPolicy extractWatchedPolicy(MediaPlayerItemConfig config) {
        if (config != null) {
            AdvertisingMetadata adMetadata = config.getAdvertisingMetadata();
            if (adMetadata != null) {
                // always use the configured settings, if available
                return adMetadata.getAdBreakWatchedPolicy();
            }
        }
        return AdBreakWatchedPolicy.WATCHED_ON_BEGIN;
    }
}
