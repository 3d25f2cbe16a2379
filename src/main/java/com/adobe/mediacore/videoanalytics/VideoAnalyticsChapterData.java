/*
 * Value for one chapter. Its bounds are fixed at construction, while its name stays mutable and
 * null until setName.
 */
package com.adobe.mediacore.videoanalytics;

/**
 * A chapter of a video for the heartbeat analytics: its name and its bounds, in seconds of
 * content time.
 */
public class VideoAnalyticsChapterData {
    private final double startTime;
    private final double endTime;
    private String name;

    public VideoAnalyticsChapterData(double startTime, double endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public double getStartTime() {
        return startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Before setName this prints "null [0.0, 30.0]" for a chapter from 0 to 30.
        return name + " [" + startTime + ", " + endTime + "]";
    }
}
