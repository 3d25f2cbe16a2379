/*
 * Value that selectWatchedPolicyForAdBreak returns; it has a single choice, WATCHED_ON_BEGIN.
 */
package com.adobe.mediacore.timeline.advertising.policy;

public enum AdBreakWatchedPolicy {
    WATCHED_ON_BEGIN
}
