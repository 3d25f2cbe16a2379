/*
 * Tells whether an AdPolicyInfo describes normal playing or a seek.
 */
package com.adobe.mediacore.timeline.advertising.policy;

public enum AdPolicyMode {
    PLAY,
    SEEK
}
