package com.velnodex.admanagement;

import com.velnodex.admanagement.util.CustomStringBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Class that represents the NonLinearAds element.
 */
final class NonLinearAds {

    /**
     * Tracking events shared by all non-linear creatives of this element; postParse() hands this
     * same map to each creative.
     */
    private final Map<String, TrackingReport> mTrackingMap;
    private final List<NonLinearCreative> mNonLinearCreatives;

    /**
     * Empty creatives / tracking maps set on construction.
     */
    NonLinearAds() {
        mTrackingMap = Collections.emptyMap();
        mNonLinearCreatives = Collections.emptyList();
    }

    NonLinearAds (
        Map<String, TrackingReport> trackingMap,
        List<NonLinearCreative> nonLinearCreatives) {
        mTrackingMap = (trackingMap == null) ? Collections.<String, TrackingReport>emptyMap() : trackingMap;
        // The caller's list is wrapped as read-only, so changes made through the caller's own
        // reference still show through.
        mNonLinearCreatives = nonLinearCreatives == null ? Collections.<NonLinearCreative>emptyList() : Collections.unmodifiableList(nonLinearCreatives);
    }

    /**
     * Returns a string value representing all details of the NonLinear ads element, including
     * its child elements, separated by a newline. Each child element is
     * delimited by a blank space.
     *
     * @return String representation of class data
     */
    @Override
    public String toString() {
        if (!mNonLinearCreatives.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n--- NonLinear Ads:");

            if (mTrackingMap.size() > 0) {
                sb.append("\n  ** Tracking events - ");
                for (Map.Entry<String, TrackingReport> entry : mTrackingMap.entrySet()) {
                    sb.append(CustomStringBuilder.toIndentedString("\n " + entry.toString()));
                }
            }

            for (NonLinearCreative creative : mNonLinearCreatives) {
                sb.append(CustomStringBuilder.toIndentedString(creative));
            }
            return sb.toString();
        }
        else {
            return "";
        }
    }

    /**
     * Must run after parsing, before any creative fires events; until then each creative holds an
     * empty tracking map.
     */
    void postParse() {
        for (NonLinearCreative creative : mNonLinearCreatives) {
            creative.setTrackingReports(mTrackingMap);
        }
    }

    /**
     * Retrieve TrackingReport element for specified event
     * @param event The event name
     * @return a TrackingReport associated with named event
     */
    TrackingReport getTrackingReport(String event) {
        // Reports are returned only while at least one creative is visible; with none visible, or
        // with an empty list, the result is null.
        return allNonLinearsAreInactive() ? null : mTrackingMap.get(event);
    }

    /**
     * Returns a new mutable list holding only creatives that have a resource of the given type.
     */
    ArrayList<NonLinearCreative> getNonLinearCreatives(Resource.ResourceType type) {
        ArrayList<NonLinearCreative> creatives = new ArrayList<>();
        for (NonLinearCreative creative : mNonLinearCreatives) {
            if (creative.getResource(type) != null) {
                creatives.add(creative);
            }
        }
        return creatives;
    }

    List<NonLinearCreative> getNonLinearCreatives() {
        return Collections.unmodifiableList(mNonLinearCreatives);
    }

    boolean containsCreative(Creative creative) {
        return mNonLinearCreatives.contains(creative);
    }

    /**
     * Prefetching runs on a separate thread so the caller does not block; shutdown() lets the
     * queued task finish and then ends the thread.
     */
    void prefetchResources(final int timeoutSeconds) {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                for (NonLinearCreative creative : mNonLinearCreatives) {
                    creative.prefetchResources(timeoutSeconds);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
        executor.shutdown();
    }

    private boolean allNonLinearsAreInactive() {
        // any visible creative means NonLinear resources are being displayed.
        for (NonLinearCreative creative : mNonLinearCreatives) {
            if (creative.isVisible()) {
                return false;
            }
        }
        return true;
    }

    Map<String, TrackingReport> getTrackingMap() {
        return mTrackingMap;
    }
}
