/*
 * Tracks one MediaPlayer at a time by listening to its status and buffering events. The listeners
 * write into shared fields that getPlaybackInformation later combines with the player's
 * PlaybackMetrics. Call attachMediaPlayer before loading starts, read snapshots while attached,
 * and call detachMediaPlayer to stop listening. All timestamps come from the same monotonic clock,
 * so every stored value is a difference in milliseconds.
 */
package com.adobe.mediacore.qos;

import android.content.Context;
import android.os.SystemClock;

import com.adobe.mediacore.BufferEvent;
import com.adobe.mediacore.BufferingBeginEventListener;
import com.adobe.mediacore.BufferingEndEventListener;
import com.adobe.mediacore.MediaPlayer;
import com.adobe.mediacore.MediaPlayerEvent;
import com.adobe.mediacore.MediaPlayerStatusChangeEvent;
import com.adobe.mediacore.StatusChangeEventListener;
import com.adobe.mediacore.qos.metrics.PlaybackMetrics;

/**
 * Measures the quality of service of the attached player: it times the steps from loading to the
 * first play and the buffering from the player's events, and reads the rest from its playback
 * metrics.
 */
public class QOSProvider {
    private MediaPlayer mediaPlayer;
    /**
     * The elapsedRealtime reading at the last INITIALIZING status; every timing is measured from
     * it.
     */
    private long loadStart;
    private long timeToLoad;
    private long timeToPrepare;
    private long timeToStart;
    /**
     * Start of the current buffering interval, which the end listener subtracts from its own
     * reading.
     */
    private long bufferingStart;
    private long bufferingTime;
    private long emptyBufferCount;

    public QOSProvider(Context context) {
    }

    public void attachMediaPlayer(MediaPlayer mediaPlayer) {
        // Detaching first removes the listeners from any previous player, so one provider never
        // counts the events of two players.
        detachMediaPlayer();
        this.mediaPlayer = mediaPlayer;
        // Every counter starts at zero for each newly attached player, and timeToStart being zero
        // is what lets the PLAYING case record the first play.
        loadStart = timeToLoad = timeToPrepare = timeToStart = bufferingTime = emptyBufferCount = 0;
        // Timing depends on an INITIALIZING status arriving after this registration, because
        // loadStart is only set when that status is seen.
        mediaPlayer.addEventListener(MediaPlayerEvent.STATUS_CHANGED, statusChangeEventListener);
        mediaPlayer.addEventListener(MediaPlayerEvent.BUFFERING_BEGIN, bufferingBeginEventListener);
        mediaPlayer.addEventListener(MediaPlayerEvent.BUFFERING_END, bufferingEndEventListener);
    }

    public void detachMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.removeEventListener(MediaPlayerEvent.STATUS_CHANGED, statusChangeEventListener);
            mediaPlayer.removeEventListener(MediaPlayerEvent.BUFFERING_BEGIN, bufferingBeginEventListener);
            mediaPlayer.removeEventListener(MediaPlayerEvent.BUFFERING_END, bufferingEndEventListener);
            mediaPlayer = null;
        }
    }

    /**
     * Null while no player is attached.
     */
    public PlaybackInformation getPlaybackInformation() {
        if (mediaPlayer == null) {
            return null;
        }
        // Bit rate, frame rate, dropped frames and buffer figures are read from the metrics object
        // as it currently stands; PlaybackMetrics changes them only in update.
        PlaybackMetrics metrics = mediaPlayer.getPlaybackMetrics();
        return new PlaybackInformation(metrics.getBitrate(), metrics.getFrameRate(), metrics.getDroppedFramesCount(),
                timeToLoad, timeToPrepare, timeToStart, bufferingTime, emptyBufferCount,
                metrics.getBufferTime(), metrics.getBufferLength());
    }

    private final StatusChangeEventListener statusChangeEventListener = new StatusChangeEventListener() {
        @Override
        public void onStatusChanged(MediaPlayerStatusChangeEvent event) {
            // elapsedRealtime counts from boot and keeps running in deep sleep, so differences
            // between readings are unaffected by wall-clock changes.
            long now = SystemClock.elapsedRealtime();
            switch (event.getStatus()) {
                case INITIALIZING:
                    loadStart = now;
                    // A new load restarts all three timings, but the buffering totals keep adding
                    // up until the next attach.
                    timeToLoad = timeToPrepare = timeToStart = 0;
                    break;
                case INITIALIZED:
                    // All three timings are measured from loadStart: INITIALIZING at 1000,
                    // INITIALIZED at 1300 and PREPARED at 1800 give timeToLoad 300 and
                    // timeToPrepare 800, not 500.
                    timeToLoad = now - loadStart;
                    break;
                case PREPARED:
                    timeToPrepare = now - loadStart;
                    break;
                case PLAYING:
                    // Only the first PLAYING after a load is recorded, so resuming after a pause
                    // leaves timeToStart unchanged.
                    if (timeToStart == 0) {
                        timeToStart = now - loadStart;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private final BufferingBeginEventListener bufferingBeginEventListener = new BufferingBeginEventListener() {
        @Override
        public void onBufferingBegin(BufferEvent event) {
            bufferingStart = SystemClock.elapsedRealtime();
            // Each begin counts one empty buffer and restarts the interval, so a begin without a
            // matching end is overwritten by the next begin.
            emptyBufferCount++;
        }
    };

    private final BufferingEndEventListener bufferingEndEventListener = new BufferingEndEventListener() {
        @Override
        public void onBufferingEnd(BufferEvent event) {
            // Adds the interval since the last begin; for example, a begin at 5000 and an end at
            // 6200 add 1200.
            bufferingTime += SystemClock.elapsedRealtime() - bufferingStart;
        }
    };
}
