/*
 * Models a linear video creative built from parsed creative data. It exposes the asset, duration,
 * tracking reports, click URLs, icons and skip offset, and turns player clicks and named events
 * into tracking reports fired through the AnalyticBroker. It may own an InteractiveCreative, which
 * initialiseInteractiveCreative prepares with this creative's ad parameters and current duration.
 * Duration is converted to milliseconds at construction and can be replaced by setDuration. Both
 * getSkipOffset and isValid read it at call time, so a later duration change alters their results.
 * Visibility is ignored for linear creatives.
 */
package com.velnodex.admanagement;

import android.text.TextUtils;

import com.velnodex.admanagement.util.ConversionUtils;
import com.velnodex.admanagement.util.CustomStringBuilder;
import com.velnodex.admanagement.util.YoLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Linear Creative element class.
 *
 */
public final class LinearCreative extends Creative {

    private final String mAssetUri;
    private long mDuration;
    private final Map<String, TrackingReport> mTrackingMap;
    private final VideoClicks mVideoClicks;
    private final InteractiveCreative mInteractiveCreative;
    private final List<IndustryIcon> mIcons;
    private final String mSkipOffset;
    private final AnalyticBroker mBroker;

    LinearCreative(AnalyticParser.CreativeData data, VideoClicks videoClicks,
            InteractiveCreative interactiveCreative, AnalyticBroker broker) {
        super(data);

        // Converted to milliseconds here. isValid later requires the result to be above zero.
        mDuration = ConversionUtils.timeStringtoMillis(data.mDuration);
        // A null map becomes an empty one, so getTrackingReport returns null for unknown events
        // instead of failing.
        mTrackingMap = (data.mTrackingMap == null) ? Collections.<String, TrackingReport>emptyMap() : data.mTrackingMap;
        // A missing VideoClicks element becomes one with an empty click-through, so the click
        // getters always have an object to delegate to.
        mVideoClicks = (videoClicks == null) ? new VideoClicks("", null, null) : videoClicks;
        mIcons = data.mIcons;

        // A null or empty asset URI is stored as "", so getAssetUri never returns null.
        mAssetUri = TextUtils.isEmpty(data.mCurrentAssetUri) ? "" : data.mCurrentAssetUri;

        mInteractiveCreative = interactiveCreative;
        mSkipOffset = data.mSkipOffset;
        mBroker = broker;
    }

    public String getClickThroughUrl() {
        return mVideoClicks.getClickThroughUrl();
    }

    public List<String> getCustomClickUrls() {
        return mVideoClicks.getCustomClicks();
    }

    /**
     * Returns a string value representing all details of the Linear Creative element, including
     * its child elements, separated by a newline. Each child element is
     * delimited by a blank space.
     * 
     * @return String representation of class data
     */
    @Override
    public String toString() {
        
        // Output order is: header, asset URI, interactive creative, base Creative text, optional
        // skip offset, tracking events, video clicks, then icons. The section headings appear only
        // when their collection is non-empty.
        StringBuilder trackingEvents = new StringBuilder();
        if (mTrackingMap.size() > 0) {
            trackingEvents.append("\n  ** Tracking events - ");
        }
        
        for (Map.Entry<String, TrackingReport> entry : mTrackingMap.entrySet()) {
            trackingEvents.append(CustomStringBuilder.toIndentedString("\n " + entry.toString()));
        }
        
        StringBuilder icons = new StringBuilder();
        if (!mIcons.isEmpty()) {
            icons.append("\n  ** Industry Icon(s) - ");
        }
        
        for (IndustryIcon icon : mIcons) {
            icons.append(CustomStringBuilder.toIndentedString(icon));
        }

        StringBuilder sb = new StringBuilder();
        sb.append("\n--- Linear Creative:");
        sb.append("\n - assetUri:").append(mAssetUri);
        if (mInteractiveCreative != null) {
            sb.append(mInteractiveCreative);
        }
        sb.append(super.toString());

        if (!TextUtils.isEmpty(mSkipOffset)) {
            sb.append("\n - SkipOffset:").append(mSkipOffset);
        }
        return sb.append(trackingEvents)
                .append(CustomStringBuilder.toIndentedString(mVideoClicks))
                .append(icons)
                .toString();
    }

    /**
     * Passes the current mDuration, so any setDuration meant to reach the interactive creative
     * must happen first. Does nothing when there is no interactive creative.
     */
    void initialiseInteractiveCreative(List<NonLinearCreative> nonLinearCreatives) {
        if (mInteractiveCreative != null) {
            mInteractiveCreative.initialise(getAdParameters(), mDuration, nonLinearCreatives);
        }
    }

    List<IndustryIcon> getIndustryIcons() {
        return Collections.unmodifiableList(mIcons);
    }

    /**
     * Returns the skip offset in milliseconds, or -1 when none is set or a percentage fails to
     * parse. A percentage is taken relative to the duration. Any other value is parsed as a time
     * string by ConversionUtils.
     */
    long getSkipOffset() {
        if (TextUtils.isEmpty(mSkipOffset)) {
            return -1;
        }
        if (mSkipOffset.contains("%")) {
            // Drops the final character, expecting the percent sign at the end, so "25%" becomes
            // "25".
            String value = mSkipOffset.substring(0, mSkipOffset.length() - 1);
            Double percentage = ConversionUtils.toDouble(value);
            if (percentage != null) {
                // Rounds to the nearest millisecond. For example, a duration of 20000 and "25%"
                // gives 20000 * 25 / 100 = 5000, and 15000 with "33.3%" gives 4995.
                return Math.round(mDuration * percentage / 100.0);
            }
            YoLog.w(Constant.getLogTag(), "Invalid skipoffset string: " + mSkipOffset);
            return -1;
        }
        return ConversionUtils.timeStringtoMillis(mSkipOffset);
    }

    List<String> getClickTrackingUrls() {
        return mVideoClicks.getClickTrackingUrls();
    }

    TrackingReport getTrackingReport(String event) {
        return mTrackingMap.get(event);
    }

    @Override
    public boolean isNonLinear() {
        return false;
    }

    /**
     * The click-tracking report is fired only when URLs exist. The broker is always notified of
     * "ClickTracking" afterwards, so listeners hear about the click even without tracking URLs.
     */
    @Override
    public void onClickThrough() {
        List<String> clickUrls = mVideoClicks.getClickTrackingUrls();
        if (!clickUrls.isEmpty()) {
            TrackingReport report = CreativeUtils.getClickTrackingReport(clickUrls, "ClickTracking");
            mBroker.fireTrackingReport(report, this);
        }
        mBroker.notifyTrackingEvent("ClickTracking", this);
    }

    @Override
    public void onTrackingEvent(String event) {
        // "customClick" fires a single report carrying every custom click URL, and nothing when
        // the list is empty.
        if ("customClick".equals(event)) {
            List<String> customClicks = mVideoClicks.getCustomClicks();
            if (!customClicks.isEmpty()) {
                TrackingReport report = new TrackingReport(event, customClicks);
                mBroker.fireTrackingReport(report, this);
            }
        } else if (TrackingReport.isValidPlayerOperationEvent(event)) {
            YoLog.w(Constant.getLogTag(), "Use PlaybackEventHandler methods to signal event: " + event);
        } else if (TrackingReport.isValidTimelineEvent(event)) {
            YoLog.w(Constant.getLogTag(), "Invalid event: " + event + ", timeline events are signalled by position updates");
        } else {
            // Any other name is looked up in the tracking map, and names with no report are
            // ignored silently.
            TrackingReport report = getTrackingReport(event);
            if (report != null) {
                mBroker.fireTrackingReport(report, this);
            }
        }
    }
    
    @Override
    public boolean isValid() {
        // A zero or negative duration, for example from a duration string that converts to 0,
        // marks the creative invalid.
        return mDuration > 0;
    }

    String getAssetUri() {
        return mAssetUri;
    }

    long getDuration() {
        return mDuration;
    }

    InteractiveCreative getInteractiveCreative() {
        return mInteractiveCreative;
    }

    Map<String, TrackingReport> getTrackingMap() {
        return mTrackingMap;
    }

    void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Intentionally empty: linear creatives keep no visibility state.
     */
    @Override
    public void setVisible(boolean visible) {
    }
}
