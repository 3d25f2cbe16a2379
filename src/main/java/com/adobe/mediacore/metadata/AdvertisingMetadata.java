/*
 * Base of advertising settings stored as metadata. getAdBreakWatchedPolicy always returns
 * WATCHED_ON_BEGIN unless a subclass overrides it.
 */
package com.adobe.mediacore.metadata;

import com.adobe.mediacore.timeline.advertising.policy.AdBreakWatchedPolicy;

/**
 * The advertising settings of an item; the ad server's own settings extend it.
 */
public class AdvertisingMetadata extends MetadataNode {
    public AdBreakWatchedPolicy getAdBreakWatchedPolicy() {
        return AdBreakWatchedPolicy.WATCHED_ON_BEGIN;
    }
}
