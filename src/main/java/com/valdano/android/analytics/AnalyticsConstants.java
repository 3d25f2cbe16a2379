package com.valdano.android.analytics;

/**
 * Values shared by the analytics policy classes.
 */
public class AnalyticsConstants {
    /** How the video progress interval of a tracking policy counts: in seconds or in percent of the video. */
    public enum ANALYTIC_EVENT_VIDEO_PROGRESS_INTEVAL_FORMAT { SEC, PERCENT }
}
