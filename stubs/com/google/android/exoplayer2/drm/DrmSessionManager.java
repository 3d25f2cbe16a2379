// Stand-in for ExoPlayer 2.x (not served by a registry): the DRM session manager type.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
