/*
 * Drives a video analytics provider with hand-fired player events and records, in order, each
 * heartbeat call it makes as a short string. The shadow player stores the listeners the provider
 * registers for each event, answers with a fixed item, status, local time and range, and skips
 * engine set-up. Status changes are fired through status(). Other events go to the first listener
 * registered for them. Each test then compares the recorded list with the expected sequence.
 */
package com.adobe.mediacore.videoanalytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.adobe.mediacore.AdBreakPlaybackEvent;
import com.adobe.mediacore.AdBreakCompletedEventListener;
import com.adobe.mediacore.AdBreakStartedEventListener;
import com.adobe.mediacore.AdCompletedEventListener;
import com.adobe.mediacore.AdPlaybackEvent;
import com.adobe.mediacore.AdStartedEventListener;
import com.adobe.mediacore.BufferEvent;
import com.adobe.mediacore.BufferingBeginEventListener;
import com.adobe.mediacore.EventListener;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.MediaPlayerItem;
import com.adobe.mediacore.MediaPlayerStatus;
import com.adobe.mediacore.MediaPlayerStatusChangeEvent;
import com.adobe.mediacore.MediaResource;
import com.adobe.mediacore.SeekBeginEventListener;
import com.adobe.mediacore.SeekEndEventListener;
import com.adobe.mediacore.SeekEvent;
import com.adobe.mediacore.StatusChangeEventListener;
import com.adobe.mediacore.TestMediaPlayerItem;
import com.adobe.mediacore.metadata.Metadata;
import com.adobe.mediacore.timeline.Placement;
import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdAsset;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.adobe.mediacore.utils.TimeRange;
import com.adobe.primetime.va.simple.MediaHeartbeat;
import com.adobe.primetime.va.simple.MediaObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The provider's heartbeat calls for the player events of a video. The native engine is not here:
 * the shadow stands in for it, keeping the listeners and answering the provider's queries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoAnalyticsProviderTest.ShadowMediaPlayer.class)
public class VideoAnalyticsProviderTest {
    @Implements(MediaPlayer.class)
    public static class ShadowMediaPlayer {
        /**
         * Static, so the static helpers can reach what the player registered; attach clears it
         * before each test.
         */
        static final Map<MediaPlayerEvent, List<EventListener>> listeners = new HashMap<>();
        static MediaPlayerItem item;
        static long localTime;

        /**
         * Empty bodies replace the real static initializer and constructor, so no engine set-up
         * runs in the test JVM.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void addEventListener(MediaPlayerEvent event, EventListener listener) {
            listeners.computeIfAbsent(event, e -> new ArrayList<>()).add(listener);
        }

        @Implementation
        protected void removeEventListener(MediaPlayerEvent event, EventListener listener) {
            // Removing an unknown listener or event changes nothing, because getOrDefault hands
            // back a throwaway list.
            listeners.getOrDefault(event, new ArrayList<>()).remove(listener);
        }

        @Implementation
        protected MediaPlayerItem getCurrentItem() {
            return item;
        }

        @Implementation
        protected MediaPlayerStatus getStatus() {
            // Always PLAYING, whatever status the test fires through the listeners.
            return MediaPlayerStatus.PLAYING;
        }

        @Implementation
        protected long getLocalTime() {
            return localTime;
        }

        @Implementation
        protected TimeRange getPlaybackRange() {
            // 0 to 600000 ms; the expected sessionStart shows the length as 600.0, the same span
            // in seconds.
            return new TimeRange(0, 600000);
        }
    }

    private final List<String> calls = new ArrayList<>();
    /**
     * One break holding a single ad, shared by the ad events of the first test.
     */
    private final AdBreak adBreak = new AdBreak(Placement.Type.MID_ROLL, 60000, 30000,
            Collections.singletonList(new Ad(7L, 30000, new AdAsset("asset-7", null, null, null))));

    @Before
    public void attach() {
        ShadowMediaPlayer.listeners.clear();
        // A non-live item, which the expected sessionStart reports as the vod stream type.
        ShadowMediaPlayer.item = new TestMediaPlayerItem(
                new MediaResource("http://127.0.0.1/pilot.m3u8", MediaResource.Type.HLS, null), null, false, null);
        // configure first runs the real set-up, then swaps _heartbeat for a recorder, so every
        // tracking call lands in calls.
        VideoAnalyticsProvider provider = new VideoAnalyticsProvider(RuntimeEnvironment.getApplication()) {
            @Override
            protected void configure() {
                super.configure();
                _heartbeat = new MediaHeartbeat(this, _config) {
                    @Override
                    public void trackSessionStart(MediaObject mediaObject, Map<String, String> contextData) {
                        // Records name, length and stream type, for example "sessionStart Pilot
                        // 600.0 vod".
                        calls.add("sessionStart " + mediaObject.get("name") + " " + mediaObject.get("length") + " " + mediaObject.get("streamType"));
                    }

                    @Override
                    public void trackPlay() {
                        calls.add("play");
                    }

                    @Override
                    public void trackPause() {
                        calls.add("pause");
                    }

                    @Override
                    public void trackComplete() {
                        calls.add("complete");
                    }

                    @Override
                    public void trackSessionEnd() {
                        calls.add("sessionEnd");
                    }

                    @Override
                    public void trackEvent(Event event, MediaObject info, Map<String, String> contextData) {
                        // Records the event name plus the info's position when one is present, so
                        // the first break gives "AdBreakStart 1", while an event without info
                        // gives just "AdComplete".
                        calls.add(event + (info != null && info.containsKey("position") ? " " + info.get("position") : ""));
                    }
                };
            }
        };
        VideoAnalyticsMetadata metadata = new VideoAnalyticsMetadata();
        metadata.trackingServer = "heartbeats.example";
        metadata.videoName = "Pilot";
        provider.setVideoAnalyticsMetadata(metadata);
        // Attaching is what registers the provider's listeners on the shadow, and the tests then
        // fire those listeners.
        provider.attachMediaPlayer(new MediaPlayer(RuntimeEnvironment.getApplication()));
    }

    private static void status(MediaPlayerStatus status) {
        // Every STATUS_CHANGED listener is told; the provider must have registered one, because
        // get returns null otherwise.
        for (EventListener listener : ShadowMediaPlayer.listeners.get(MediaPlayerEvent.STATUS_CHANGED)) {
            ((StatusChangeEventListener) listener).onStatusChanged(new MediaPlayerStatusChangeEvent(status, new Metadata()));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends EventListener> T listener(MediaPlayerEvent event) {
        // Only the first listener for the event is used, and the unchecked cast relies on the
        // caller naming the interface that matches the event.
        return (T) ShadowMediaPlayer.listeners.get(event).get(0);
    }

    @Test
    public void playbackWithAnAdBreakBecomesOneHeartbeatSession() {
        // PREPARED then PLAYING must yield sessionStart then play, so the session opens before
        // playback is tracked.
        status(MediaPlayerStatus.PREPARED);
        status(MediaPlayerStatus.PLAYING);
        AdPlaybackEvent ad = new AdPlaybackEvent(adBreak, adBreak.getAdsIterator().next(), 0);
        this.<AdBreakStartedEventListener>listener(MediaPlayerEvent.AD_BREAK_START).onAdBreakStarted(new AdBreakPlaybackEvent(adBreak));
        this.<AdStartedEventListener>listener(MediaPlayerEvent.AD_START).onAdStarted(ad);
        this.<AdCompletedEventListener>listener(MediaPlayerEvent.AD_COMPLETE).onAdCompleted(ad);
        this.<AdBreakCompletedEventListener>listener(MediaPlayerEvent.AD_BREAK_COMPLETE).onAdBreakCompleted(new AdBreakPlaybackEvent(adBreak));
        // PAUSED records pause; COMPLETE records complete followed by sessionEnd, closing the
        // single session.
        status(MediaPlayerStatus.PAUSED);
        status(MediaPlayerStatus.COMPLETE);

        // Break and ad starts carry position 1, while their completes carry no position.
        assertEquals(List.of("sessionStart Pilot 600.0 vod", "play", "AdBreakStart 1", "AdStart 1", "AdComplete",
                "AdBreakComplete", "pause", "complete", "sessionEnd"), calls);
    }

    @Test
    public void seeksAreReportedOnceContentIsLoadedAndHideTheirBuffering() {
        status(MediaPlayerStatus.PREPARED);
        SeekEvent seek = new SeekEvent(30000, 30000);
        // a seek to the start position while only prepared is not a user seek
        this.<SeekBeginEventListener>listener(MediaPlayerEvent.SEEK_BEGIN).onSeekBegin(seek);
        this.<SeekEndEventListener>listener(MediaPlayerEvent.SEEK_END).onSeekEnd(seek);
        // After PLAYING the same seek counts, so its begin records SeekStart; the earlier pair
        // left no entry.
        status(MediaPlayerStatus.PLAYING);
        this.<SeekBeginEventListener>listener(MediaPlayerEvent.SEEK_BEGIN).onSeekBegin(seek);
        // Buffering inside the seek is not recorded, so no BufferStart appears between SeekStart
        // and SeekComplete.
        this.<BufferingBeginEventListener>listener(MediaPlayerEvent.BUFFERING_BEGIN).onBufferingBegin(new BufferEvent());
        this.<SeekEndEventListener>listener(MediaPlayerEvent.SEEK_END).onSeekEnd(seek);
        // Once the seek has ended, buffering is reported as BufferStart.
        this.<BufferingBeginEventListener>listener(MediaPlayerEvent.BUFFERING_BEGIN).onBufferingBegin(new BufferEvent());

        assertEquals(List.of("sessionStart Pilot 600.0 vod", "play", "SeekStart", "SeekComplete", "BufferStart"), calls);
    }
}
