/*
 * Holds the source and attribute properties of an interactive creative element, and turns
 * visibility changes and custom tracker URLs into tracking reports sent through an AnalyticBroker.
 * Most behaviour depends on whether the "apiFramework" property equals "SIMID". Only then is the
 * constructor's tracking report kept, fired on each hidden-to-visible change, and are custom
 * tracker URLs forwarded. Call initialise before reading the ad parameters, duration or non-linear
 * creatives. It fills them from the owning linear creative and keeps only the non-linears whose
 * apiFramework matches this one.
 */
package com.velnodex.admanagement;

import android.text.TextUtils;

import com.velnodex.admanagement.util.CustomStringBuilder;
import com.velnodex.admanagement.util.YoLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Interactive Creative class reflects the data contained within an InteractiveCreative element.
 * 
 * As a minimum this will contain a 'source' String, and any further attributes are
 * stored as a list of VASTProperty objects, with the associated methods available
 * to retrieve this data.
 */
public final class InteractiveCreative implements XmlValidation, CreativeEventHandler {

    private final AnalyticBroker mBroker;
    private final String mSource;
    private final List<VASTProperty> mProperties;
    private List<NonLinearCreative> mNonLinearCreatives;
    /**
     * Kept by the constructor only for SIMID creatives, but setTracking replaces it without that
     * check.
     */
    private TrackingReport mTracking; // simid only
    private boolean mVisible;
    private VASTProperty mAdParameters;
    private long mAdvertDuration;

    InteractiveCreative(String source, List<VASTProperty> properties, AnalyticBroker broker,
            TrackingReport trackingReport) {
        mSource = source;
        // A null list becomes an empty one, so lookups, toString and isSIMID can loop without null
        // checks.
        mProperties = properties == null ? Collections.emptyList() : properties;
        mBroker = broker;
        // isSIMID reads mProperties, so this check must come after that field is assigned.
        if (isSIMID()) {
            mTracking = trackingReport;
        }
    }

    public List<VASTProperty> getProperties() {
        return Collections.unmodifiableList(mProperties);
    }

    /**
     * Linear search, case-sensitive on the name. With duplicate names the first match wins, and
     * null means no such attribute.
     */
    public VASTProperty getProperty(String name) {
        for (VASTProperty property : mProperties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nInteractiveCreative source:").append(mSource);

        if (!mProperties.isEmpty()) {
            sb.append("\nProperties: ");
        }
        for (VASTProperty property : mProperties) {
            sb.append("\n").append(CustomStringBuilder.toIndentedString(property));
        }
        if (mTracking != null) {
            sb.append("\nTracking event: ");
            sb.append(CustomStringBuilder.toIndentedString("\n " + mTracking.toString()));
        }
        return sb.toString();
    }

    /**
     * Called through LinearCreative.initialiseInteractiveCreative. Each call replaces the
     * non-linear list with a new one. Without an apiFramework attribute the list stays empty. For
     * example, with "SIMID" it keeps only non-linears whose own apiFramework value is exactly
     * "SIMID" and skips those that have none.
     */
    void initialise(VASTProperty adParameters, long duration, List<NonLinearCreative> creatives) {
        mAdParameters = adParameters;
        mAdvertDuration = duration;
        mNonLinearCreatives = new ArrayList<>();
        VASTProperty simid = getProperty("apiFramework");
        if (simid != null) {
            String type = simid.getValue();
            for (NonLinearCreative nonLinear : creatives) {
                VASTProperty property = nonLinear.getProperty("apiFramework");
                if (property != null && property.getValue().equals(type)) {
                    mNonLinearCreatives.add(nonLinear);
                }
            }
        }
    }

    boolean isSIMID() {
        VASTProperty property = getProperty("apiFramework");
        // Case-sensitive comparison, so a value of "simid" does not count as SIMID.
        return (property != null) && property.getValue().equals("SIMID");
    }

    @Override
    public boolean isValid() {
        // A null or empty source makes the creative invalid.
        return !TextUtils.isEmpty(mSource);
    }

    @Override
    public void onClickThrough() {
    }

    @Override
    public void onTrackingEvent(String name) {
        // Events received while hidden are dropped with a warning rather than queued.
        if (!mVisible) {
            YoLog.w(Constant.getLogTag(), "Interactive Creative is not visible");
            return;
        }
        // The URL is built only to check its syntax, so malformed names are rejected before any
        // report is created.
        try {
            // the event name is expected to be a custom tracker URL
            new URL(name);
        } catch (MalformedURLException e) {
            YoLog.w(Constant.getLogTag(), "Invalid custom tracker URL");
            return;
        }
        // For non-SIMID creatives a well-formed URL is accepted but nothing is fired.
        if (isSIMID()) {
            mBroker.fireTrackingReport(new TrackingReport("custom", name));
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Only a real change acts, so repeated setVisible(true) calls fire the stored report once
        // per hidden-to-visible change.
        if (mVisible != visible) {
            mVisible = visible;
            if (mVisible && isSIMID() && mTracking != null) {
                mBroker.fireTrackingReport(mTracking);
            }
        }
    }

    public VASTProperty getAdParameters() {
        return mAdParameters;
    }

    public long getAdvertDuration() {
        return mAdvertDuration;
    }

    public List<NonLinearCreative> getNonLinearCreatives() {
        // Null until initialise has run.
        return mNonLinearCreatives;
    }

    public String getSource() {
        return mSource;
    }

    TrackingReport getTracking() {
        return mTracking;
    }

    void setDuration(long duration) {
        mAdvertDuration = duration;
    }

    void setTracking(TrackingReport tracking) {
        mTracking = tracking;
    }

    public boolean isVisible() {
        return mVisible;
    }
}
