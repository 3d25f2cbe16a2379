/*
 * Channel through which model objects fire tracking reports and tracking events and read session
 * settings; an advert keeps the broker it is given in its post-parse step and fires its reports
 * through it.
 */
package com.velnodex.admanagement;

// Interface governing analytical reporting for model objects

public interface AnalyticBroker {

    void fireTrackingReport(TrackingReport trackingReport);

    void fireTrackingReport(TrackingReport trackingReport, Creative creative);

    void fireTrackingReport(TrackingReport trackingReport, IndustryIcon industryIcon);

    void notifyTrackingEvent(String event, Creative creative);

    long normaliseAdBreakStart(long adBreakStart, String adBreakId);

    Session.SessionProperties getSessionProperties();

    ParsingErrors getParsingErrorsList();
}
