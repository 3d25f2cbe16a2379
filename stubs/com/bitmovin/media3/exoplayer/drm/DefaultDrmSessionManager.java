// Stand-in for the media engine's DRM session manager (com.bitmovin.media3): opens a session on the DRM system of the
// scheme, sends its key request through the callback and gives the response back to the DRM system. Errors go to the
// listeners added with addEventListener.
package com.bitmovin.media3.exoplayer.drm;

import android.os.Handler;
import com.bitmovin.media3.common.C;
import com.bitmovin.media3.common.DrmInitData;
import com.bitmovin.media3.common.Format;
import com.bitmovin.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import com.bitmovin.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager implements DrmSessionManager {
    private final UUID uuid;
    private final ExoMediaDrm.Provider exoMediaDrmProvider;
    private final MediaDrmCallback callback;
    private final HashMap<String, String> keyRequestParameters;
    private final DrmSessionEventListener.EventDispatcher eventDispatcher = new DrmSessionEventListener.EventDispatcher();
    private ExoMediaDrm exoMediaDrm;

    protected DefaultDrmSessionManager(UUID uuid, ExoMediaDrm.Provider exoMediaDrmProvider, MediaDrmCallback callback,
            HashMap<String, String> keyRequestParameters, boolean multiSession, int[] useDrmSessionsForClearContentTrackTypes,
            boolean playClearSamplesWithoutKeys, LoadErrorHandlingPolicy loadErrorHandlingPolicy, long sessionKeepaliveMs) {
        this.uuid = uuid;
        this.exoMediaDrmProvider = exoMediaDrmProvider;
        this.callback = callback;
        this.keyRequestParameters = keyRequestParameters;
    }

    public void addEventListener(Handler handler, DrmSessionEventListener listener) {
        eventDispatcher.addEventListener(handler, listener);
    }

    @Override
    public void prepare() {
        if (exoMediaDrm == null) {
            exoMediaDrm = exoMediaDrmProvider.acquireExoMediaDrm(uuid);
        }
    }

    @Override
    public void release() {
        if (exoMediaDrm != null) {
            exoMediaDrm.release();
            exoMediaDrm = null;
        }
    }

    @Override
    public int getCryptoType(Format format) {
        return 0;
    }

    /**
     * Opens a session for the scheme data of this manager's DRM system (ClearKey also takes the common PSSH scheme).
     */
    @Override
    public byte[] acquireSession(DrmInitData drmInitData) {
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            DrmInitData.SchemeData schemeData = drmInitData.get(i);
            if (schemeData.hasData() && (schemeData.matches(uuid) || C.CLEARKEY_UUID.equals(uuid) && schemeData.matches(C.COMMON_PSSH_UUID))) {
                return acquireSession(schemeData.data);
            }
        }
        eventDispatcher.drmSessionManagerError(new IllegalStateException("Media does not support uuid: " + uuid));
        return null;
    }

    /**
     * Opens a session for the init data and loads its keys; returns the session id, or null when loading failed
     * (the error went to the listeners).
     */
    public byte[] acquireSession(byte[] initData) {
        prepare();
        try {
            byte[] sessionId = exoMediaDrm.openSession();
            ExoMediaDrm.KeyRequest request = exoMediaDrm.getKeyRequest(sessionId, initData, ExoMediaDrm.KEY_TYPE_STREAMING, keyRequestParameters);
            byte[] response = callback.executeKeyRequest(uuid, request);
            exoMediaDrm.provideKeyResponse(sessionId, response);
            eventDispatcher.drmKeysLoaded();
            return sessionId;
        } catch (Exception e) {
            eventDispatcher.drmSessionManagerError(e);
            return null;
        }
    }

    public ExoMediaDrm getExoMediaDrm() {
        return exoMediaDrm;
    }

    /**
     * Collects the settings of a session manager.
     */
    public static class Builder {
        protected UUID uuid = C.WIDEVINE_UUID;
        protected ExoMediaDrm.Provider exoMediaDrmProvider = uuid -> new DummyExoMediaDrm();
        protected HashMap<String, String> keyRequestParameters = new HashMap<>();
        protected boolean multiSession;
        protected int[] useDrmSessionsForClearContentTrackTypes = new int[0];
        protected boolean playClearSamplesWithoutKeys = true;
        protected LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        protected long sessionKeepaliveMs = 300_000;

        public Builder setUuidAndExoMediaDrmProvider(UUID uuid, ExoMediaDrm.Provider exoMediaDrmProvider) {
            this.uuid = uuid;
            this.exoMediaDrmProvider = exoMediaDrmProvider;
            return this;
        }

        public Builder setKeyRequestParameters(java.util.Map<String, String> keyRequestParameters) {
            this.keyRequestParameters.clear();
            if (keyRequestParameters != null) {
                this.keyRequestParameters.putAll(keyRequestParameters);
            }
            return this;
        }

        public Builder setMultiSession(boolean multiSession) {
            this.multiSession = multiSession;
            return this;
        }

        public DefaultDrmSessionManager build(MediaDrmCallback mediaDrmCallback) {
            return new DefaultDrmSessionManager(uuid, exoMediaDrmProvider, mediaDrmCallback, keyRequestParameters,
                    multiSession, useDrmSessionsForClearContentTrackTypes, playClearSamplesWithoutKeys,
                    loadErrorHandlingPolicy, sessionKeepaliveMs);
        }
    }
}
