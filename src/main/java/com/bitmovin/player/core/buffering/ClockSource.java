/*
 * Declares the player operations the buffering code drives: media sources, seeking, play state,
 * listeners, video output, volume and renderer queries. The four await methods take a Kotlin
 * Continuation and return Object, which is how a suspend function looks from Java. Kotlin callers
 * can therefore suspend on them, while every other method is a plain call.
 */
package com.bitmovin.player.core.buffering;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.common.PlaybackParameters;
import com.bitmovin.media3.common.Player;
import com.bitmovin.media3.common.Timeline;
import com.bitmovin.media3.common.Tracks;
import com.bitmovin.media3.exoplayer.RendererCapabilities;
import com.bitmovin.media3.exoplayer.SeekParameters;
import com.bitmovin.media3.exoplayer.analytics.AnalyticsListener;
import com.bitmovin.media3.exoplayer.source.MediaSource;
import com.bitmovin.media3.exoplayer.video.VideoFrameMetadataListener;

import java.util.List;
import java.util.Set;

import kotlin.coroutines.Continuation;

public interface ClockSource {
    /**
     * A Kotlin caller sees this as a suspend function. A direct return is the result, while the
     * coroutine-suspended marker means the result arrives later through the continuation.
     */
    Object awaitBuffering(Continuation continuation);

    Object awaitPlayWhenReady(boolean playWhenReady, Continuation continuation);

    Object awaitReady(Continuation continuation);

    /**
     * Same suspend shape as the other await methods, taking the target position as an extra
     * leading argument.
     */
    Object awaitSeek(long position, Continuation continuation);

    void addAnalyticsListener(AnalyticsListener analyticsListener);

    void addListener(Player.Listener listener);

    void addMediaSource(int index, MediaSource mediaSource);

    void prepare();

    Format getAudioFormat();

    long getBufferedPosition();

    int getCurrentMediaItemIndex();

    long getCurrentPosition();

    Timeline getCurrentTimeline();

    Tracks getCurrentTracks();

    long getDuration();

    boolean getPlayWhenReady();

    Looper getPlaybackLooper();

    PlaybackParameters getPlaybackParameters();

    int getPlaybackState();

    /**
     * getRendererCount bounds the index passed to getRendererType, and the capabilities array
     * lines up with the same renderer indices.
     */
    RendererCapabilities[] getRendererCapabilities();

    int getRendererCount();

    int getRendererType(int index);

    Format getVideoFormat();

    boolean isCurrentMediaItemLive();

    void release();

    void removeAnalyticsListener(AnalyticsListener analyticsListener);

    void removeListener(Player.Listener listener);

    void removeMediaItem(int index);

    /**
     * This overload also takes a media item index. The one-argument overload below takes only a
     * position.
     */
    void seekTo(int mediaItemIndex, long position);

    void seekTo(long position);

    void seekWithParameters(long position, SeekParameters seekParameters);

    /**
     * The sets are raw-typed, so their element type is not checked here.
     */
    void setAllowedTypes(Set types);

    void setDisabledTypes(Set types);

    /**
     * The list is raw-typed, so nothing here checks that its elements are MediaSource instances;
     * resetPosition travels with it.
     */
    void setMediaSources(List mediaSources, boolean resetPosition);

    void setPlayWhenReady(boolean playWhenReady);

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    void setSeekParameters(SeekParameters seekParameters);

    void setVideoFrameMetadataListener(VideoFrameMetadataListener videoFrameMetadataListener);

    void setVideoSurface(Surface surface);

    void setVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    void setVideoTextureView(TextureView textureView);

    void setVolume(float volume);

    void stop();

    long getCurrentLiveOffset();
}
