/*
 * Contract for building a media3 DrmSessionManager from a DrmRequest2.
 */
package com.bitmovin.player.core.drm;

import com.bitmovin.media3.exoplayer.drm.DrmSessionManager;
import com.bitmovin.player.core.network.DrmRequest2;

public interface DrmSessionManagerProvider2 {
    DrmSessionManager createSessionManager(DrmRequest2 drmRequest);
}
