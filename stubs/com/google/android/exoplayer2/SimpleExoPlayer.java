// Stand-in for ExoPlayer 2.x (not served by a registry): the player. It loads the prepared source (an HLS playlist's
// segment durations give the duration), then plays on a clock: the position runs while it is ready and asked to
// play, and it ends at the duration. It reports to its listeners on the looper of the thread that made it.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final TrackSelector trackSelector;
    private final Runnable end = this::onEnded;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long anchorRealtimeMs;
    private float volume = 1f;
    private int loadGeneration;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;

    SimpleExoPlayer(TrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    /**
     * A new thread only fetches the duration; unlike ExoPlayer, no media is decoded or rendered.
     */
    public void prepare(final MediaSource mediaSource) {
        final int generation = ++loadGeneration;
        setState(STATE_BUFFERING);
        new Thread(() -> {
            try {
                final long duration = mediaSource.loadDurationMs();
                handler.post(() -> {
                    if (generation != loadGeneration) return;
                    durationMs = duration;
                    for (EventListener l : listeners) l.onTimelineChanged(null, null, 0);
                    anchorRealtimeMs = SystemClock.elapsedRealtime();
                    setState(STATE_READY);
                });
            } catch (final IOException e) {
                handler.post(() -> {
                    if (generation != loadGeneration) return;
                    setState(STATE_IDLE);
                    for (EventListener l : listeners) l.onPlayerError(ExoPlaybackException.createForSource(e));
                });
            }
        }).start();
    }

    private void setState(int newState) {
        state = newState;
        scheduleEnd();
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    private boolean isRunning() {
        return state == STATE_READY && playWhenReady;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (isRunning() && durationMs != C.TIME_UNSET) {
            // Ends on a timer, remaining ms over speed, not when the renderers finish as in
            // ExoPlayer.
            handler.postDelayed(end, (long) (Math.max(0, durationMs - getCurrentPosition()) / playbackParameters.speed));
        }
    }

    private void onEnded() {
        positionMs = durationMs;
        setState(STATE_ENDED);
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (isRunning()) position += (long) ((SystemClock.elapsedRealtime() - anchorRealtimeMs) * playbackParameters.speed);
        return durationMs != C.TIME_UNSET ? Math.min(position, durationMs) : position;
    }

    private void anchor() {
        positionMs = getCurrentPosition();
        anchorRealtimeMs = SystemClock.elapsedRealtime();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        anchor();
        this.playWhenReady = playWhenReady;
        setState(state);
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getBufferedPosition() {
        // Counts everything as buffered once the duration is known, unlike ExoPlayer.
        return durationMs != C.TIME_UNSET ? durationMs : getCurrentPosition();
    }

    public int getBufferedPercentage() {
        return durationMs == C.TIME_UNSET || durationMs == 0 ? 0 : (int) (getBufferedPosition() * 100 / durationMs);
    }

    public void seekTo(long positionMs) {
        this.positionMs = durationMs != C.TIME_UNSET ? Math.max(0, Math.min(positionMs, durationMs)) : Math.max(0, positionMs);
        anchorRealtimeMs = SystemClock.elapsedRealtime();
        // Leaves the end with no state report, unlike ExoPlayer, which reports the change.
        if (state == STATE_ENDED) state = STATE_READY;
        scheduleEnd();
        for (EventListener l : listeners) l.onSeekProcessed();
    }

    /** A live stream's default position is its live edge, the end of what is loaded. */
    public void seekToDefaultPosition() {
        // With a known duration this seeks to the end, else stays put; ExoPlayer seeks to the
        // window default, a finished stream's start.
        seekTo(getBufferedPosition());
    }

    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        anchor();
        this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        scheduleEnd();
        for (EventListener l : listeners) l.onPlaybackParametersChanged(this.playbackParameters);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void release() {
        loadGeneration++;
        handler.removeCallbacks(end);
        state = STATE_IDLE;
    }

    public int getRendererCount() {
        return RENDERER_TYPES.length;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public TrackSelectionArray getCurrentTrackSelections() {
        // All entries null: no track shows as selected, unlike ExoPlayer.
        return new TrackSelectionArray(new TrackSelection[RENDERER_TYPES.length]);
    }

    public DecoderCounters getVideoDecoderCounters() {
        // Always null; ExoPlayer has counters while a video decoder is enabled.
        return null;
    }

    /**
     * These outputs are ignored; nothing is drawn or sent to them.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void setVideoSurface(Surface surface) {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addMetadataOutput(MetadataOutput output) {
    }

    public void removeMetadataOutput(MetadataOutput output) {
    }

    public void addTextOutput(TextOutput output) {
    }

    public void removeTextOutput(TextOutput output) {
    }

    public void addVideoListener(VideoListener listener) {
    }

    public void removeVideoListener(VideoListener listener) {
    }
}
