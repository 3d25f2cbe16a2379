/*
 * Value that selectPolicyForSeekIntoAd returns when a seek lands inside an ad break.
 */
package com.adobe.mediacore.timeline.advertising.policy;

public enum AdPolicy {
    PLAY_FROM_AD_BREAK_BEGIN,
    SKIP_TO_NEXT_AD_IN_AD_BREAK
}
