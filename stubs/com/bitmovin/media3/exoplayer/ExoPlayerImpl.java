// Stand-in for the media engine's player implementation (com.bitmovin.media3). Nothing is decoded or drawn:
// the engine prepares its media sources (so manifests and segments are loaded through the app's data
// sources), asks the LoadControl when to load more and when to start, and advances the playback position
// with the clock while it plays. The period's metadata stream is read as the position reaches its samples, which
// go to the metadata output (the listeners' onMetadata). Listeners are called on the looper the player was built for.
package com.bitmovin.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.Metadata;
import com.bitmovin.media3.common.PlaybackException;
import com.bitmovin.media3.common.PlaybackParameters;
import com.bitmovin.media3.common.Timeline;
import com.bitmovin.media3.common.Tracks;
import com.bitmovin.media3.exoplayer.analytics.AnalyticsListener;
import com.bitmovin.media3.exoplayer.analytics.PlayerId;
import com.bitmovin.media3.exoplayer.audio.MediaCodecAudioRenderer;
import com.bitmovin.media3.exoplayer.metadata.MetadataOutput;
import com.bitmovin.media3.exoplayer.source.MediaPeriod;
import com.bitmovin.media3.exoplayer.source.MediaSource;
import com.bitmovin.media3.exoplayer.source.SampleStream;
import com.bitmovin.media3.exoplayer.trackselection.ExoTrackSelection;
import com.bitmovin.media3.exoplayer.upstream.BandwidthMeter;
import com.bitmovin.media3.exoplayer.video.VideoFrameMetadataListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer, MediaPeriod.Callback {
    private static final long TICK_MS = 10;

    private final Renderer[] renderers;
    private final LoadControl loadControl;
    private final BandwidthMeter bandwidthMeter;
    private final Handler handler;
    private final PlayerId playerId = PlayerId.create();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final List<MediaSource> mediaSources = new ArrayList<>();
    private final Runnable tick = this::doSomeWork;
    private final MediaSource.MediaSourceCaller caller = this::onSourceInfoRefreshed;
    private final MetadataOutput metadataOutput = metadata -> {
        for (Listener listener : listeners) {
            listener.onMetadata(metadata);
        }
    };

    private int currentIndex;
    private MediaSource currentSource;
    private Timeline timeline = Timeline.EMPTY;
    private MediaPeriod period;
    private boolean periodPrepared;
    private SampleStream metadataStream;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean isPlaying;
    private boolean rebuffering;
    private boolean firstFrameRendered;
    private long positionUs;
    private long lastTickMs;
    private float volume = 1f;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private PlaybackException error;
    private boolean released;

    ExoPlayerImpl(Context context, RenderersFactory renderersFactory, LoadControl loadControl, BandwidthMeter bandwidthMeter, Looper looper) {
        // All playback work runs on this handler's looper, the same one the listeners use; Media3
        // does its playback work on a separate internal thread.
        this.handler = new Handler(looper);
        this.loadControl = loadControl;
        this.bandwidthMeter = bandwidthMeter;
        this.renderers = renderersFactory.createRenderers(handler, new com.bitmovin.media3.exoplayer.video.VideoRendererEventListener() { },
                new com.bitmovin.media3.exoplayer.audio.AudioRendererEventListener() { }, cues -> { }, metadataOutput);
    }

    @Override
    public PlayerId getPlayerId() {
        return playerId;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    @Override
    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    @Override
    public void setMediaSource(MediaSource mediaSource) {
        List<MediaSource> list = new ArrayList<>();
        list.add(mediaSource);
        setMediaSources(list, true);
    }

    @Override
    public void setMediaSources(List<MediaSource> sources, boolean resetPosition) {
        boolean wasPrepared = state != STATE_IDLE;
        releaseCurrent();
        mediaSources.clear();
        mediaSources.addAll(sources);
        currentIndex = 0;
        if (resetPosition) {
            positionUs = 0;
        }
        setTimeline(Timeline.EMPTY);
        if (wasPrepared) {
            setState(mediaSources.isEmpty() ? STATE_ENDED : STATE_BUFFERING);
            prepareCurrent();
        }
    }

    @Override
    public void addMediaSource(int index, MediaSource mediaSource) {
        mediaSources.add(index, mediaSource);
        if (index <= currentIndex && currentSource != null) {
            currentIndex++;
        }
        if (currentSource == null && state != STATE_IDLE) {
            prepareCurrent();
        }
    }

    @Override
    public void removeMediaItem(int index) {
        if (index == currentIndex) {
            releaseCurrent();
        }
        mediaSources.remove(index);
        if (index < currentIndex) {
            currentIndex--;
        }
    }

    @Override
    public void prepare() {
        if (state != STATE_IDLE || released) {
            return;
        }
        error = null;
        loadControl.onPrepared(playerId);
        setState(mediaSources.isEmpty() ? STATE_ENDED : STATE_BUFFERING);
        prepareCurrent();
    }

    private void prepareCurrent() {
        if (currentIndex >= mediaSources.size() || currentSource != null) {
            return;
        }
        currentSource = mediaSources.get(currentIndex);
        currentSource.prepareSource(caller, bandwidthMeter != null ? bandwidthMeter.getTransferListener() : null, playerId);
        lastTickMs = SystemClock.elapsedRealtime();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void onSourceInfoRefreshed(MediaSource source, Timeline newTimeline) {
        if (source != currentSource || released) {
            return;
        }
        setTimeline(newTimeline);
        if (period == null && newTimeline.getPeriodCount() > 0) {
            Timeline.Window window = newTimeline.getWindow(0, new Timeline.Window());
            if (positionUs == 0) {
                positionUs = window.defaultPositionUs;
            }
            // Only the timeline's first period is ever created, so later periods of a multi-period
            // window are not played as they are in Media3.
            period = source.createPeriod(new MediaSource.MediaPeriodId(newTimeline.getUidOfPeriod(0)), loadControl.getAllocator(), positionUs);
            period.prepare(this, positionUs);
        }
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        if (mediaPeriod != period) {
            return;
        }
        periodPrepared = true;
        // Media3 runs its TrackSelector over every renderer here; this stub passes one slot with
        // no selection and keeps whatever stream lands in it as the metadata stream.
        SampleStream[] streams = new SampleStream[1];
        mediaPeriod.selectTracks(new ExoTrackSelection[1], new boolean[1], streams, new boolean[1], positionUs);
        metadataStream = streams[0];
        maybeContinueLoading();
    }

    @Override
    public void onContinueLoadingRequested(MediaPeriod source) {
        if (source == period) {
            maybeContinueLoading();
        }
    }

    private LoadControl.Parameters parameters() {
        return new LoadControl.Parameters(playerId, positionUs, bufferedDurationUs(), playbackParameters.speed, playWhenReady, rebuffering);
    }

    private long durationUs() {
        if (timeline.isEmpty()) {
            return C.TIME_UNSET;
        }
        return timeline.getWindow(0, new Timeline.Window()).durationUs;
    }

    private boolean isEndOfSourceBuffered() {
        return periodPrepared && period.getBufferedPositionUs() == C.TIME_END_OF_SOURCE;
    }

    private long bufferedDurationUs() {
        if (!periodPrepared) {
            return 0;
        }
        long buffered = period.getBufferedPositionUs();
        if (buffered == C.TIME_END_OF_SOURCE) {
            long duration = durationUs();
            return duration == C.TIME_UNSET ? Long.MAX_VALUE / 2 : Math.max(0, duration - positionUs);
        }
        return Math.max(0, buffered - positionUs);
    }

    private void maybeContinueLoading() {
        if (!periodPrepared || period.isLoading() || isEndOfSourceBuffered()) {
            return;
        }
        if (loadControl.shouldContinueLoading(parameters())) {
            period.continueLoading(new LoadingInfo(positionUs, playbackParameters.speed));
        }
    }

    private void doSomeWork() {
        if (released || currentSource == null || (state != STATE_BUFFERING && state != STATE_READY)) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long elapsedMs = now - lastTickMs;
        lastTickMs = now;
        try {
            currentSource.maybeThrowSourceInfoRefreshError();
            if (period != null) {
                period.maybeThrowPrepareError();
            }
        } catch (IOException e) {
            fail(e);
            return;
        }
        if (periodPrepared) {
            if (state == STATE_READY && playWhenReady) {
                // Media3 reads the position from the audio renderer's clock or a standalone media
                // clock; here it is the wall time since the last tick scaled by speed, so 10 ms at
                // speed 1.5 adds 15000 µs.
                positionUs += (long) (elapsedMs * 1000 * playbackParameters.speed);
                long duration = durationUs();
                if (isEndOfSourceBuffered() && duration != C.TIME_UNSET && positionUs >= duration) {
                    positionUs = duration;
                    onEnded();
                    return;
                }
                if (!isEndOfSourceBuffered() && positionUs >= period.getBufferedPositionUs()) {
                    rebuffering = true;
                    setState(STATE_BUFFERING);
                }
            }
            if (state == STATE_BUFFERING && (isEndOfSourceBuffered() || loadControl.shouldStartPlayback(parameters()))) {
                rebuffering = false;
                setState(STATE_READY);
                // Fires on the first switch to ready after a source is prepared, with no surface
                // or decoder involved; in Media3 the video renderer reports it once a frame
                // reaches the surface.
                if (!firstFrameRendered) {
                    firstFrameRendered = true;
                    for (Listener listener : listeners) {
                        listener.onRenderedFirstFrame();
                    }
                }
            }
            if (state == STATE_READY && metadataStream != null) {
                for (Metadata metadata = metadataStream.readMetadata(positionUs); metadata != null; metadata = metadataStream.readMetadata(positionUs)) {
                    metadataOutput.onMetadata(metadata);
                }
            }
            maybeContinueLoading();
        }
        updateIsPlaying();
        handler.postDelayed(tick, TICK_MS);
    }

    private void onEnded() {
        if (currentIndex + 1 < mediaSources.size()) {
            releaseCurrent();
            currentIndex++;
            positionUs = 0;
            setTimeline(Timeline.EMPTY);
            setState(STATE_BUFFERING);
            prepareCurrent();
        } else {
            setState(STATE_ENDED);
            updateIsPlaying();
        }
    }

    private void fail(IOException cause) {
        // Picks the error code from the exception's class alone, bad HTTP status or unspecified;
        // Media3 takes the code the failing component reports.
        error = new PlaybackException(cause.getMessage(), cause, cause instanceof com.bitmovin.media3.datasource.HttpDataSource.InvalidResponseCodeException
                ? PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS : PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
        releaseCurrent();
        setState(STATE_IDLE);
        updateIsPlaying();
        for (Listener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void releaseCurrent() {
        handler.removeCallbacks(tick);
        if (currentSource != null) {
            if (period != null) {
                currentSource.releasePeriod(period);
            }
            currentSource.releaseSource(caller);
        }
        currentSource = null;
        period = null;
        periodPrepared = false;
        metadataStream = null;
        firstFrameRendered = false;
    }

    private void setTimeline(Timeline newTimeline) {
        timeline = newTimeline;
        for (Listener listener : listeners) {
            listener.onTimelineChanged(newTimeline, TIMELINE_CHANGE_REASON_SOURCE_UPDATE);
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (Listener listener : listeners) {
            listener.onPlaybackStateChanged(newState);
        }
    }

    private void updateIsPlaying() {
        boolean playing = state == STATE_READY && playWhenReady;
        if (playing != isPlaying) {
            isPlaying = playing;
            for (Listener listener : listeners) {
                listener.onIsPlayingChanged(playing);
            }
        }
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        lastTickMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        for (Listener listener : listeners) {
            listener.onPlayWhenReadyChanged(playWhenReady, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        }
        updateIsPlaying();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public boolean isLoading() {
        return periodPrepared && period.isLoading();
    }

    @Override
    public void seekTo(long positionMs) {
        long oldPositionMs = getCurrentPosition();
        positionUs = Math.max(0, positionMs * 1000);
        if (periodPrepared) {
            positionUs = period.seekToUs(positionUs);
        }
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            handler.removeCallbacks(tick);
            lastTickMs = SystemClock.elapsedRealtime();
            handler.postDelayed(tick, TICK_MS);
        }
        for (Listener listener : listeners) {
            listener.onPositionDiscontinuity(oldPositionMs, getCurrentPosition());
        }
        maybeContinueLoading();
    }

    @Override
    public void seekTo(int mediaItemIndex, long positionMs) {
        if (mediaItemIndex != currentIndex) {
            releaseCurrent();
            currentIndex = mediaItemIndex;
            positionUs = positionMs * 1000;
            if (state != STATE_IDLE) {
                setState(STATE_BUFFERING);
                prepareCurrent();
            }
        } else {
            seekTo(positionMs);
        }
    }

    @Override
    public long getCurrentPosition() {
        return positionUs / 1000;
    }

    @Override
    public long getBufferedPosition() {
        return getCurrentPosition() + Math.min(bufferedDurationUs(), Long.MAX_VALUE / 4) / 1000;
    }

    @Override
    public long getDuration() {
        return C.usToMs(durationUs());
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentMediaItemIndex() {
        return currentIndex;
    }

    @Override
    public boolean isCurrentMediaItemLive() {
        return !timeline.isEmpty() && timeline.getWindow(0, new Timeline.Window()).isLive;
    }

    @Override
    public long getCurrentLiveOffset() {
        // Media3 measures the live offset from the window's wall-clock start time, not as duration
        // minus position.
        return isCurrentMediaItemLive() ? Math.max(0, getDuration() - getCurrentPosition()) : C.TIME_UNSET;
    }

    @Override
    public void setVolume(float volume) {
        // Stores the volume unclamped and notifies even when it is unchanged; Media3 clamps it to
        // 0..1 and skips equal values.
        this.volume = volume;
        for (Renderer renderer : renderers) {
            if (renderer instanceof MediaCodecAudioRenderer) {
                ((MediaCodecAudioRenderer) renderer).setVolume(volume);
            }
        }
        for (Listener listener : listeners) {
            listener.onVolumeChanged(volume);
        }
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
        for (Listener listener : listeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public Tracks getCurrentTracks() {
        return periodPrepared ? new Tracks(period.getTrackGroups().getFormats()) : Tracks.EMPTY;
    }

    @Override
    public PlaybackException getPlayerError() {
        return error;
    }

    @Override
    public int getRendererCount() {
        return renderers.length;
    }

    @Override
    public int getRendererType(int index) {
        return renderers[index].getTrackType();
    }

    @Override
    public RendererCapabilities[] getRendererCapabilities() {
        RendererCapabilities[] capabilities = new RendererCapabilities[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            capabilities[i] = renderers[i].getCapabilities();
        }
        return capabilities;
    }

    /**
     * Returns the application looper; in Media3 this is the internal playback thread's looper.
     */
    @Override
    public Looper getPlaybackLooper() {
        return handler.getLooper();
    }

    /**
     * Ignored; Media3 uses seek parameters to move seeks to nearby sync samples.
     */
    @Override
    public void setSeekParameters(SeekParameters seekParameters) {
    }

    /**
     * Always null; Media3 returns the format of the video being played.
     */
    @Override
    public Format getVideoFormat() {
        return null;
    }

    @Override
    public Format getAudioFormat() {
        return null;
    }

    @Override
    public void setVideoFrameMetadataListener(VideoFrameMetadataListener listener) {
    }

    /**
     * Ignored, as are the holder and texture view below, since nothing is drawn.
     */
    @Override
    public void setVideoSurface(Surface surface) {
    }

    @Override
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
    }

    @Override
    public void stop() {
        releaseCurrent();
        // Reports an empty timeline on stop; Media3 keeps the playlist's timeline, while here
        // prepare rebuilds it from the kept media sources.
        setTimeline(Timeline.EMPTY);
        setState(STATE_IDLE);
        updateIsPlaying();
        loadControl.onStopped(playerId);
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        releaseCurrent();
        released = true;
        state = STATE_IDLE;
        loadControl.onReleased(playerId);
        listeners.clear();
    }
}
