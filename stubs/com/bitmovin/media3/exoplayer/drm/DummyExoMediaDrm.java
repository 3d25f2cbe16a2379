// Stand-in for the media engine's placeholder DRM system (com.bitmovin.media3): used when no DRM system can be made.
package com.bitmovin.media3.exoplayer.drm;

import java.util.HashMap;

public final class DummyExoMediaDrm implements ExoMediaDrm {
    @Override
    public byte[] openSession() throws Exception {
        throw new IllegalStateException("No DRM system");
    }

    @Override
    public void closeSession(byte[] sessionId) {
    }

    @Override
    public KeyRequest getKeyRequest(byte[] scope, byte[] initData, int keyType, HashMap<String, String> optionalParameters) {
        throw new IllegalStateException("No DRM system");
    }

    @Override
    public byte[] provideKeyResponse(byte[] scope, byte[] response) {
        throw new IllegalStateException("No DRM system");
    }

    @Override
    public void setPropertyString(String propertyName, String value) {
    }

    @Override
    public String getPropertyString(String propertyName) {
        return "";
    }

    @Override
    public void release() {
    }
}
