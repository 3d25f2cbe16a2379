/*
 * Models a non-linear creative: its attribute properties, one resource per resource type, video
 * clicks, and a tracking map. Its visibility decides which tracking reports are fired through the
 * AnalyticBroker. The tracking map starts empty and is replaced by setTrackingReports.
 * NonLinearAds.postParse passes every creative the same shared map. setVisible fires
 * "creativeView" or "close", while clicks and named events act only while the creative is visible.
 * InteractiveCreative.initialise selects these creatives by their apiFramework property.
 */
package com.velnodex.admanagement;

import com.velnodex.admanagement.util.CustomStringBuilder;
import com.velnodex.admanagement.util.YoLog;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to represent the VAST NonLinear element.
 */
public final class NonLinearCreative extends Creative {

    /**
     * An EnumMap keyed by resource type, so a later resource of the same type overwrites an
     * earlier one. Iteration follows the enum's declaration order, which sets the order in
     * toString.
     */
    private final Map<Resource.ResourceType, Resource> mResources = new EnumMap<>(Resource.ResourceType.class);
    private final List<VASTProperty> mProperties;
    private final VideoClicks mVideoClicks;
    /**
     * Not final because setTrackingReports stores the given map reference without copying it.
     * Creatives under one NonLinearAds therefore share a single map.
     */
    private Map<String, TrackingReport> mTrackingMap;
    private final AnalyticBroker mBroker;
    /**
     * Starts hidden, so clicks and events are only logged until setVisible(true) is called.
     */
    private boolean mVisible = false;

    NonLinearCreative(AnalyticParser.CreativeData data, VideoClicks clicks, List<Resource> resources, AnalyticBroker broker) {
        super(data);
        //If the videoClicks element is missing then we add a dummy with empty attributes.
        mVideoClicks = (clicks == null) ? new VideoClicks("", null, null) : clicks;
        mProperties = data.mProperties == null ? Collections.<VASTProperty>emptyList() : data.mProperties;
        //setTrackingReports() will set the value of this map.
        mTrackingMap = new HashMap<>();
        mBroker = broker;
        if (resources != null) {
            for (Resource resource : resources) {
                mResources.put(resource.getResourceType(), resource);
            }
        }
    }

    public List<VASTProperty> getProperties() {
        return Collections.unmodifiableList(mProperties);
    }

    /**
     * Returns the first property whose name matches exactly, or null.
     */
    public VASTProperty getProperty(String name) {
        for (VASTProperty property : mProperties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    public String getClickThroughUrl() {
        return mVideoClicks.getClickThroughUrl();
    }

    /**
     * Gets the Resources
     * 
     * @return Map of Resource elements keyed by resource type
     */
    public Map<Resource.ResourceType, Resource> getResources() {
        // A read-only view over the live map rather than a snapshot.
        return Collections.unmodifiableMap(mResources);
    }

    public Resource getResource(Resource.ResourceType type) {
        return mResources.get(type);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n--- NonLinear Creative:");
        sb.append(CustomStringBuilder.toIndentedString(mVideoClicks));
        if (!mProperties.isEmpty()) {
            sb.append("\n - NonLinear Properties: ");
        }
        for (VASTProperty property : mProperties) {
            sb.append("\n").append(CustomStringBuilder.toIndentedString(property));
        }
        if (mResources.size() > 0) {
            sb.append("\n - NonLinear Resource(s): ");
        }
        for (Map.Entry<Resource.ResourceType, Resource> entry : mResources.entrySet()) {
            sb.append(CustomStringBuilder.toIndentedString(entry.getValue()));
        }
        return sb.append(super.toString()).toString();
    }

    List<String> getClickTrackingUrls() {
        return mVideoClicks.getClickTrackingUrls();
    }

    void prefetchResources(int timeoutSeconds) {
        CreativeUtils.prefetch(mResources, timeoutSeconds);
    }

    @Override
    public boolean isValid() {
        // Valid only when CreativeUtils accepts the size-related properties and at least one
        // resource exists.
        return CreativeUtils.isValidSize(mProperties) && mResources.size() > 0;
    }

    @Override
    public void onClickThrough() {
        // A click while hidden only logs a warning, and no report is fired.
        if (!mVisible) {
            YoLog.w(Constant.getLogTag(), "NonLinear creative is not visible");
            return;
        }
        List<String> clickUrls = mVideoClicks.getClickTrackingUrls();
        if (!clickUrls.isEmpty()) {
            // Unlike the linear creative, no broker notification follows the click report.
            TrackingReport report = CreativeUtils.getClickTrackingReport(clickUrls, "NonLinearClickTracking");
            mBroker.fireTrackingReport(report, this);
        }
    }

    @Override
    public void onTrackingEvent(String event) {
        // The order of checks matters: visibility first, then visibility-type events, which are
        // refused because setVisible fires them, then player-operation events when isNonLinear()
        // is false.
        if (!mVisible) {
            YoLog.w(Constant.getLogTag(), "NonLinear creative is not visible");
        } else if (TrackingReport.isValidVisibleEvent(event)) {
            YoLog.w(Constant.getLogTag(), "Use method setVisible() to signal event: " + event);
        } else if (TrackingReport.isValidPlayerOperationEvent(event) && !isNonLinear()) {
            YoLog.w(Constant.getLogTag(), "Invalid tracking event: " + event);
        } else if (TrackingReport.isValidNonLinearEvent(event)) {
            TrackingReport report = mTrackingMap.get(event);
            if (report != null) {
                mBroker.fireTrackingReport(report, NonLinearCreative.this);
            }
            if ("acceptInvitation".equals(event)) {
                mBroker.notifyTrackingEvent(event, NonLinearCreative.this);
            }
        }
        else {
            YoLog.w(Constant.getLogTag(), "Invalid tracking event: " + event);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Only a change acts. Becoming visible fires the "creativeView" report, becoming hidden
        // fires "close", and a missing report is skipped. NonLinearAds.getTrackingReport returns
        // null while no creative is visible.
        if (mVisible != visible) {
            mVisible = visible;
            TrackingReport report;
            if (mVisible) {
                report = mTrackingMap.get("creativeView");
            } else {
                report = mTrackingMap.get("close");
            }
            if (report != null) {
                mBroker.fireTrackingReport(report, NonLinearCreative.this);
            }
        }
    }

    Map<String, TrackingReport> getTrackingReports() {
        return mTrackingMap;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Stores the reference as given, so later changes to that map are seen here.
     */
    void setTrackingReports(Map<String, TrackingReport> trackingMap) {
        mTrackingMap = trackingMap;
    }
}
