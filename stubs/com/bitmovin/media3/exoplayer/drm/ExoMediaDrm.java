// Stand-in for the media engine's DRM system contract (com.bitmovin.media3): sessions, key requests and responses.
package com.bitmovin.media3.exoplayer.drm;

import java.util.HashMap;
import java.util.UUID;

public interface ExoMediaDrm {
    int KEY_TYPE_STREAMING = 1;

    byte[] openSession() throws Exception;

    void closeSession(byte[] sessionId);

    KeyRequest getKeyRequest(byte[] scope, byte[] initData, int keyType, HashMap<String, String> optionalParameters) throws Exception;

    byte[] provideKeyResponse(byte[] scope, byte[] response) throws Exception;

    void setPropertyString(String propertyName, String value);

    String getPropertyString(String propertyName);

    void release();

    /**
     * Creates the DRM system for a scheme.
     */
    interface Provider {
        ExoMediaDrm acquireExoMediaDrm(UUID uuid);
    }

    /**
     * A license request: its body and the server it goes to.
     */
    final class KeyRequest {
        private final byte[] data;
        private final String licenseServerUrl;

        public KeyRequest(byte[] data, String licenseServerUrl) {
            this.data = data;
            this.licenseServerUrl = licenseServerUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getLicenseServerUrl() {
            return licenseServerUrl;
        }
    }

    /**
     * A device provisioning request.
     */
    final class ProvisionRequest {
        private final byte[] data;
        private final String defaultUrl;

        public ProvisionRequest(byte[] data, String defaultUrl) {
            this.data = data;
            this.defaultUrl = defaultUrl;
        }

        public byte[] getData() {
            return data;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }
    }
}
