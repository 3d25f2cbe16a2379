/*
 * Plain, mutable bag of public fields that the application fills in and
 * VideoAnalyticsPSDKPlayerUtils reads. Unset strings and collections stay null. The utilities
 * supply fallbacks only for videoName, videoId and videoMetadata, so chapters may reach callers as
 * null.
 */
package com.adobe.mediacore.videoanalytics;

import java.util.List;
import java.util.Map;

/**
 * What the application tells the heartbeat analytics about itself and the video: the tracking
 * server and report settings, the video's name and id with its extra values, and optional
 * chapters (without them, the ad breaks of the timeline divide the video into chapters).
 */
public class VideoAnalyticsMetadata {
    public String trackingServer;
    public String channel;
    public String appVersion;
    public String playerName;
    public boolean useSSL;
    public boolean debugLogging;
    public String videoName;
    public String videoId;
    public Map<String, String> videoMetadata;
    public boolean enableChapterTracking;
    public List<VideoAnalyticsChapterData> chapters;
}
