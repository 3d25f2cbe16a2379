package com.velnodex.admanagement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A tracking report holds a VAST (Video Ad Serving Template) tracking event and the tracking URLs
 * associated with it, together with the ad break and media identifiers it belongs to.
 */

public final class TrackingReport {
    private final String mAdbreakIdentifier;
    private final String mMediaIdentifier;
    private final String mTrackingEvent;
    private final List<String> mTrackingUrls;

    /**
     * Identifiers default to "", so the getters never return null.
     */
    TrackingReport(final String event, final List<String> urls) {
        this(event, urls, "", "");
    }

    TrackingReport(final String event, final List<String> urls, final String adbreakIdentifier, final String mediaIdentifier) {
        mTrackingEvent = event;
        // The list is copied, so later changes to the caller's list do not affect this report.
        // urls must be non-null.
        mTrackingUrls = new ArrayList<>(urls);
        // A null identifier is stored as "", so the getters never return null.
        mAdbreakIdentifier = adbreakIdentifier == null ? "" : adbreakIdentifier;
        mMediaIdentifier = mediaIdentifier == null ? "" : mediaIdentifier;
    }

    /**
     * Create a tracking report from a given other tracking report.
     *
     * @param other the other tracking report to copy.
     */
    TrackingReport(final TrackingReport other) {
        // Copies the URL list, so addTrackingUrl or removeTrackingUrls on the copy leave the
        // original unchanged.
        mTrackingEvent = other.mTrackingEvent;
        mTrackingUrls = new ArrayList<>(other.mTrackingUrls);
        mAdbreakIdentifier = other.getAdbreakIdentifier();
        mMediaIdentifier = other.getMediaIdentifier();
    }

    TrackingReport(final String event, final String url) {
        this(event, url, "", "");
    }

    TrackingReport(final String event, final String url, final String adbreakIdentifier, final String mediaIdentifier) {
        mTrackingEvent = event;
        mTrackingUrls = new ArrayList<>();
        // Starts with exactly this one URL. The list stays mutable for addTrackingUrl.
        mTrackingUrls.add(url);
        mAdbreakIdentifier = adbreakIdentifier == null ? "" : adbreakIdentifier;
        mMediaIdentifier = mediaIdentifier == null ? "" : mediaIdentifier;
    }

    /**
     * E.g. "Event:start" followed by one "\n - Url:..." line per URL. With no URLs, only the event
     * line is produced.
     */
    @Override
    public String toString() {

        final StringBuilder builder = new StringBuilder();
        builder.append("Event:");
        builder.append(mTrackingEvent);

        for (final String url : mTrackingUrls) {
            builder.append("\n - Url:");
            builder.append(url);
        }

        return builder.toString();
    }

    void addTrackingUrl(final String url) {
        mTrackingUrls.add(url);
    }

    /**
     * Returns an immutable list of URLs that may be pinged to track this tracking event.
     *
     * @return a list of tracking URLs as String values.
     */
    List<String> getTrackingUrls() {
        // This is a read-only view backed by the internal list. URLs added or removed afterwards
        // show through it.
        return Collections.unmodifiableList(mTrackingUrls);
    }

    /**
     * Only the URLs are dropped; the event and identifiers are kept.
     */
    void removeTrackingUrls() {
        mTrackingUrls.clear();
    }

    /**
     * Validates given event type for usage as a timeline event.
     *
     * @param event the event type as a string.
     * @return true if the event is valid
     */
    static boolean isValidTimelineEvent(String event) {
        // Each validator is an exact, case-sensitive match against a Constant array, rebuilt as a
        // list on every call.
        return Arrays.asList(Constant.mTimelineEvents).contains(event);
    }

    /**
     * Validates given event type for usage as a valid linear tracking event.
     *
     * @param event the event type as a string.
     * @return true if the event is valid
     */
    static boolean isValidLinearEvent(String event) {
        return Arrays.asList(Constant.mLinearEvents).contains(event);
    }

    /**
     * Validates given event type for usage as a player operation event.
     *
     * @param event the event type as a string.
     * @return true if the event is valid
     */
    static boolean isValidPlayerOperationEvent(String event) {
        return Arrays.asList(Constant.mPlayerOperationEvents).contains(event);
    }

    /**
     * Validates given event type for usage as a nonlinear event.
     *
     * @param event the event type as a string.
     * @return true if the event is valid
     */
    static boolean isValidNonLinearEvent(String event) {
        return Arrays.asList(Constant.mNonLinearEvents).contains(event);
    }

    /**
     * Validates given event type for usage as a visible event.
     *
     * @param event the event type as a string.
     * @return true if the event is valid
     */
    static boolean isValidVisibleEvent(String event) {
        return Arrays.asList(Constant.mVisibleEvents).contains(event);
    }

    /**
     * Validates given event type for usage as a companion event.
     *
     * @param event the event type as a string.
     * @return true if the event is valid
     */
    static boolean isValidCompanionEvent(String event) {
        return Arrays.asList(Constant.mCompanionEvents).contains(event);
    }

    /**
     * Validates given event type for usage as an interactive event.
     *
     * @param event the event type as a string.
     * @return true if the event is valid
     */
    static boolean isValidInteractiveEvent(String event) {
        return Arrays.asList(Constant.mInteractiveEvents).contains(event);
    }

    /**
     * Validates given event type for usage as a verification event.
     *
     * @param event the event type as a string.
     * @return true if the event is valid
     */
    static boolean isValidVerificationEvent(String event) {
        return Arrays.asList(Constant.mVerificationEvents).contains(event);
    }

    /**
     * Validates given event type for use as an opening or closing event.
     *
     * @param event the event type as a string.
     * @return true if the event is valid.
     */
    static boolean isValidAdBreakEvent(String event) {
        return Arrays.asList(Constant.mAdBreakEvents).contains(event);
    }

    /**
     * Validates given event type and returns an integer order to indicate current event types role.
     *
     * @param event the event type as a string.
     * @return 1 for an ad break event, 2 for a timeline event, 0 otherwise.
     */
    static int categoryForEvent(String event) {
        // Ad break is tested first, so an event listed in both arrays is reported as 1.
        if (isValidAdBreakEvent(event)) {
            return 1;
        } else if (isValidTimelineEvent(event)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Ad break identifier.
     *
     * @return the ad break identifier
     */
    public String getAdbreakIdentifier() {
        return mAdbreakIdentifier;
    }

    /**
     * Returns the string indicating what type of event has occurred.
     *
     * @return a string indicating the type of event
     */
    String getEventType() {
        return mTrackingEvent;
    }

    /**
     * Media identifier.
     *
     * @return the media identifier
     */
    public String getMediaIdentifier() {
        return mMediaIdentifier;
    }

}
