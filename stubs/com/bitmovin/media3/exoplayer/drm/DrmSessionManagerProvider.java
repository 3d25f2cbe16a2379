// Stand-in for the media engine's DRM session manager provider (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.drm;

import com.bitmovin.media3.common.MediaItem;

public interface DrmSessionManagerProvider {
    DrmSessionManager get(MediaItem mediaItem);
}
