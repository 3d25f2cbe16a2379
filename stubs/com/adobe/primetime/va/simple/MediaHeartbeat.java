// Stand-in for the heartbeat analytics SDK (com.adobe.primetime.va, not served). The real SDK
// sends each tracked event to the analytics tracking server; this one writes it to the log.
package com.adobe.primetime.va.simple;

import android.util.Log;

import java.util.Map;

public class MediaHeartbeat {
    private static final String TAG = "MediaHeartbeat";

    public interface MediaHeartbeatDelegate {
        MediaObject getQoSObject();

        Double getCurrentPlaybackTime();
    }

    public enum Event {
        AdBreakStart, AdBreakComplete, AdStart, AdComplete, ChapterStart, ChapterComplete, ChapterSkip,
        SeekStart, SeekComplete, BufferStart, BufferComplete, BitrateChange, TimedMetadataUpdate
    }

    private final MediaHeartbeatDelegate delegate;
    private final MediaHeartbeatConfig config;

    public MediaHeartbeat(MediaHeartbeatDelegate delegate, MediaHeartbeatConfig config) {
        this.delegate = delegate;
        this.config = config;
    }

    private static MediaObject object(Object... keysAndValues) {
        MediaObject object = new MediaObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    public static MediaObject createMediaObject(String name, String id, Double length, String streamType) {
        return object("name", name, "id", id, "length", length, "streamType", streamType);
    }

    public static MediaObject createAdObject(String name, String id, Long position, Double length) {
        return object("name", name, "id", id, "position", position, "length", length);
    }

    public static MediaObject createAdBreakObject(String name, Long position, Double startTime) {
        return object("name", name, "position", position, "startTime", startTime);
    }

    public static MediaObject createChapterObject(String name, Long position, Double length, Double startTime) {
        return object("name", name, "position", position, "length", length, "startTime", startTime);
    }

    public static MediaObject createQoSObject(Long bitrate, Double startupTime, Double fps, Long droppedFrames) {
        return object("bitrate", bitrate, "startupTime", startupTime, "fps", fps, "droppedFrames", droppedFrames);
    }

    public static MediaObject createTimedMetadataObject(String metadata) {
        return object("metadata", metadata);
    }

    private void log(String call, Object detail) {
        Log.d(TAG, call + " " + detail + " at " + delegate.getCurrentPlaybackTime() + " to " + config.trackingServer);
    }

    /**
     * contextData is ignored here, while the real SDK sends it with the session start.
     */
    public void trackSessionStart(MediaObject mediaObject, Map<String, String> contextData) {
        log("trackSessionStart", mediaObject);
    }

    public void trackPlay() {
        log("trackPlay", "");
    }

    public void trackPause() {
        log("trackPause", "");
    }

    public void trackComplete() {
        log("trackComplete", "");
    }

    public void trackSessionEnd() {
        log("trackSessionEnd", "");
    }

    public void trackError(String errorId) {
        log("trackError", errorId);
    }

    /**
     * contextData is ignored here too, while the real SDK sends it along with the event.
     */
    public void trackEvent(Event event, MediaObject info, Map<String, String> contextData) {
        log("trackEvent " + event, info);
    }
}
