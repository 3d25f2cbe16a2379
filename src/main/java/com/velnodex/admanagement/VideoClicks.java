/*
 * Holds the click-through URL and the click-tracking and custom-click URL lists of one VideoClicks
 * element, and renders them as newline-separated text. Both constructors turn missing input into
 * an empty string or empty list, so the getters never return null.
 */
package com.velnodex.admanagement;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * VideoClicks holds the {@literal <ClickThrough>}, {@literal <ClickTracking>} and {@literal <CustomClick>} URLs of a {@literal <VideoClicks>} element.
 */
final class VideoClicks {

    private final String mClickThroughUrl;
    private final List<String> mClickTrackingUrls;
    private final List<String> mCustomClicks;

    /**
     * Used when there are no click URLs, giving the same empty values as passing nulls to the
     * other constructor.
     */
    VideoClicks() {
        mClickThroughUrl = "";
        mClickTrackingUrls = Collections.emptyList();
        mCustomClicks = Collections.emptyList();
    }

    VideoClicks(final String clickThrough, final List<String> clickTrackingUrls, final List<String> customClicks) {
        mClickThroughUrl = TextUtils.isEmpty(clickThrough) ? "" : clickThrough;
        // Collections.unmodifiableList wraps the caller's list rather than copying it, so later
        // changes the caller makes to that list still show through here.
        mClickTrackingUrls = clickTrackingUrls == null ? Collections.<String>emptyList() : Collections.unmodifiableList(clickTrackingUrls);
        mCustomClicks = customClicks == null ? Collections.<String>emptyList() : Collections.unmodifiableList(customClicks);
    }

    @Override
    public String toString() {

        // Each entry starts with a newline, so with no URLs the result is an empty string; one
        // click-through URL plus two tracking URLs gives three lines.
        final StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(mClickThroughUrl)) {
            builder.append("\n* Click-through Url: ");
            builder.append(mClickThroughUrl);
        }

        if (!mClickTrackingUrls.isEmpty()) {
            for (final String url : mClickTrackingUrls) {
                builder.append("\n* Click tracking Url: ");
                builder.append(url);
            }
        }

        if (!mCustomClicks.isEmpty()) {
            for (final String url : mCustomClicks) {
                builder.append("\n* Custom click Url: ");
                builder.append(url);
            }
        }

        return builder.toString();
    }

    /**
     * Returns the click-through URL, or an empty string if none was given.
     *
     * @return the click-through URL string.
     */
    String getClickThroughUrl() {
        return mClickThroughUrl;
    }

    /**
     * The list cannot be modified through this reference and is empty rather than null when none
     * were given.
     */
    List<String> getClickTrackingUrls() {
        return mClickTrackingUrls;
    }

    List<String> getCustomClicks() {
        return mCustomClicks;
    }

}
