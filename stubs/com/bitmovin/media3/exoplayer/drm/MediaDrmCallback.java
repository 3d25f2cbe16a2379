// Stand-in for the media engine's license callback (com.bitmovin.media3): answers provisioning and key requests.
package com.bitmovin.media3.exoplayer.drm;

import java.util.UUID;

public interface MediaDrmCallback {
    /**
     * Both methods are declared to throw Exception here, while media3 declares
     * MediaDrmCallbackException.
     */
    byte[] executeProvisionRequest(UUID uuid, ExoMediaDrm.ProvisionRequest request) throws Exception;

    byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws Exception;
}
