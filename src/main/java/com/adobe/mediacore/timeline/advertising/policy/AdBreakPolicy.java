/*
 * One choice that selectPolicyForAdBreak returns for an ad break: play, skip or remove.
 */
package com.adobe.mediacore.timeline.advertising.policy;

public enum AdBreakPolicy {
    PLAY,
    SKIP,
    REMOVE
}
