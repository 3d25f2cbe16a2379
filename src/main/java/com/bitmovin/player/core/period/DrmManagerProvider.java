package com.bitmovin.player.core.period;

import com.bitmovin.media3.exoplayer.drm.DrmSessionManager;
import com.bitmovin.media3.exoplayer.drm.DrmSessionManagerProvider;

/**
 * Extension of ExoPlayer's DrmSessionManagerProvider interface that adds access to the DRM session manager.
 */
public interface DrmManagerProvider extends DrmSessionManagerProvider {
    /**
     * Gives direct access to the DRM session manager in addition to the per-item lookup.
     */
    DrmSessionManager getSessionManager();
}
