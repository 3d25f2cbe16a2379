// Stand-in for the media engine's DRM session manager contract (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.drm;

import com.bitmovin.media3.common.DrmInitData;
import com.bitmovin.media3.common.Format;

public interface DrmSessionManager {
    DrmSessionManager DRM_UNSUPPORTED = format -> 0;

    default void prepare() {
    }

    default void release() {
    }

    /**
     * The crypto type a format needs, or 0 when it needs none.
     */
    int getCryptoType(Format format);

    /**
     * Opens a session for protected media and loads its keys; returns the session id, or null when the media can't
     * be played (no DRM, no scheme of this manager's system, or the keys failed to load).
     */
    default byte[] acquireSession(DrmInitData drmInitData) {
        return null;
    }
}
