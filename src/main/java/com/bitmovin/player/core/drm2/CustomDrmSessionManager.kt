/*
 * Subclasses DefaultDrmSessionManager so that managers created through its builder have this type.
 * SessionManagerBuilder takes the settings stored on DefaultDrmSessionManager.Builder and passes
 * them unchanged, together with the callback given to build, to the superclass constructor.
 */
package com.bitmovin.player.core.drm2

import androidx.annotation.OptIn
import com.bitmovin.media3.common.util.UnstableApi
import com.bitmovin.media3.exoplayer.drm.DefaultDrmSessionManager
import com.bitmovin.media3.exoplayer.drm.ExoMediaDrm
import com.bitmovin.media3.exoplayer.drm.MediaDrmCallback
import com.bitmovin.media3.exoplayer.upstream.LoadErrorHandlingPolicy

import java.util.HashMap
import java.util.UUID

/**
 * Subclass of ExoPlayer's DefaultDrmSessionManager, built by [SessionManagerBuilder]
 * from the settings collected in DefaultDrmSessionManager.Builder.
 */
@OptIn(UnstableApi::class)
internal class CustomDrmSessionManager(
    uuid: UUID,
    exoMediaDrmProvider: ExoMediaDrm.Provider,
    callback: MediaDrmCallback,
    keyRequestParameters: HashMap<String, String?>,
    multiSession: Boolean,
    useDrmSessionsForClearContentTrackTypes: IntArray,
    playClearSamplesWithoutKeys: Boolean,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    sessionKeepaliveMs: Long,
) : DefaultDrmSessionManager(
    uuid,
    exoMediaDrmProvider,
    callback,
    keyRequestParameters,
    multiSession,
    useDrmSessionsForClearContentTrackTypes,
    playClearSamplesWithoutKeys,
    loadErrorHandlingPolicy,
    sessionKeepaliveMs,
) {
    /**
     * Configure it with the inherited builder setters before calling build. Build reads the
     * builder's fields at the moment it is called, so setter calls made afterwards do not reach a
     * manager that was already built.
     */
    class SessionManagerBuilder : DefaultDrmSessionManager.Builder() {
        override fun build(mediaDrmCallback: MediaDrmCallback): DefaultDrmSessionManager {
            // The arguments follow the superclass constructor's parameter order. Only the callback
            // comes from the call; every other value comes from the builder.
            return CustomDrmSessionManager(
                uuid,
                exoMediaDrmProvider,
                mediaDrmCallback,
                keyRequestParameters,
                multiSession,
                useDrmSessionsForClearContentTrackTypes,
                playClearSamplesWithoutKeys,
                loadErrorHandlingPolicy,
                sessionKeepaliveMs,
            )
        }
    }
}
