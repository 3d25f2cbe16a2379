// Stand-in for the media engine's buffering policy (com.bitmovin.media3): loads until the buffer holds
// maxBufferUs, starts once it holds bufferForPlaybackUs (or bufferForPlaybackAfterRebufferUs after a stall).
package com.bitmovin.media3.exoplayer;

import com.bitmovin.media3.exoplayer.analytics.PlayerId;
import com.bitmovin.media3.exoplayer.upstream.Allocator;
import com.bitmovin.media3.exoplayer.upstream.DefaultAllocator;
import java.util.HashSet;
import java.util.Set;

public class DefaultLoadControl implements LoadControl {
    private final DefaultAllocator allocator;
    protected long minBufferUs;
    protected long maxBufferUs;
    protected long bufferForPlaybackUs;
    protected long bufferForPlaybackAfterRebufferUs;
    protected long backBufferDurationUs;
    private final Set<PlayerId> loadingPlayers = new HashSet<>();

    /**
     * Ignores targetBufferBytes, prioritizeTimeOverSizeThresholds and
     * retainBackBufferFromKeyframe, and checks no value ranges; Media3 validates these durations
     * and also limits loading by allocated bytes.
     */
    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
            int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds,
            int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
        this.allocator = allocator;
        this.minBufferUs = minBufferMs * 1000L;
        this.maxBufferUs = maxBufferMs * 1000L;
        this.bufferForPlaybackUs = bufferForPlaybackMs * 1000L;
        this.bufferForPlaybackAfterRebufferUs = bufferForPlaybackAfterRebufferMs * 1000L;
        this.backBufferDurationUs = backBufferDurationMs * 1000L;
    }

    @Override
    public void onPrepared(PlayerId playerId) {
        resetPlayerLoadingState(playerId);
    }

    @Override
    public void onStopped(PlayerId playerId) {
        resetPlayerLoadingState(playerId);
    }

    @Override
    public void onReleased(PlayerId playerId) {
        resetPlayerLoadingState(playerId);
        allocator.reset();
    }

    protected synchronized void resetPlayerLoadingState(PlayerId playerId) {
        loadingPlayers.remove(playerId);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    /**
     * Decides on buffered time only; Media3 also scales the minimum buffer by playback speed.
     */
    @Override
    public synchronized boolean shouldContinueLoading(Parameters parameters) {
        boolean loading = loadingPlayers.contains(parameters.playerId);
        if (parameters.bufferedDurationUs < minBufferUs) {
            loading = true;
        } else if (parameters.bufferedDurationUs >= maxBufferUs) {
            loading = false;
        }
        if (loading) {
            loadingPlayers.add(parameters.playerId);
        } else {
            loadingPlayers.remove(parameters.playerId);
        }
        return loading;
    }

    @Override
    public boolean shouldStartPlayback(Parameters parameters) {
        long threshold = parameters.rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        return threshold <= 0 || parameters.bufferedDurationUs >= threshold;
    }
}
