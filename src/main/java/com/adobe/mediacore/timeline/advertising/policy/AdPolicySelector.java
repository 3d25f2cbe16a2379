/*
 * Interface whose four methods each take one AdPolicyInfo and return one choice: a subset of its
 * breaks, a break policy, a seek-into-ad policy or a watched policy.
 */
package com.adobe.mediacore.timeline.advertising.policy;

import com.adobe.mediacore.timeline.advertising.AdBreakTimelineItem;

import java.util.List;

/**
 * Decides which ad breaks play, and how, when the player reaches them or seeks over them.
 */
public interface AdPolicySelector {
    List<AdBreakTimelineItem> selectAdBreaksToPlay(AdPolicyInfo info);

    AdBreakPolicy selectPolicyForAdBreak(AdPolicyInfo info);

    AdPolicy selectPolicyForSeekIntoAd(AdPolicyInfo info);

    AdBreakWatchedPolicy selectWatchedPolicyForAdBreak(AdPolicyInfo info);
}
