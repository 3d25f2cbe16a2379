// Stand-in for the media engine's base media source (com.bitmovin.media3): the media item and the event
// dispatcher that the engine's media sources share, and the load error that a failed preparation keeps; DRM session
// events are not dispatched.
package com.bitmovin.media3.exoplayer.source;

import android.os.Handler;
import com.bitmovin.media3.common.MediaItem;
import com.bitmovin.media3.exoplayer.drm.DrmSessionEventListener;
import java.io.IOException;

public abstract class BaseMediaSource implements MediaSource {
    protected final MediaItem mediaItem;
    protected final MediaSourceEventListener.EventDispatcher eventDispatcher = new MediaSourceEventListener.EventDispatcher();
    protected volatile IOException sourceError;

    protected BaseMediaSource(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventDispatcher.addEventListener(handler, eventListener);
    }

    @Override
    public void removeEventListener(MediaSourceEventListener eventListener) {
        eventDispatcher.removeEventListener(eventListener);
    }

    @Override
    public void addDrmEventListener(Handler handler, DrmSessionEventListener eventListener) {
    }

    @Override
    public void removeDrmEventListener(DrmSessionEventListener eventListener) {
    }

    @Override
    public void maybeThrowSourceInfoRefreshError() throws IOException {
        if (sourceError != null) {
            throw sourceError;
        }
    }

    /**
     * Does nothing here. Media3's BaseMediaSource records the caller as enabled and calls
     * enableInternal when the first caller arrives.
     */
    @Override
    public void enable(MediaSourceCaller caller) {
    }
}
