/*
 * Holds only a native handle, which is zero until setPeerObject is first called and is overwritten
 * by each later call.
 */
package com.adobe.mediacore.drm;

import android.content.Context;

/**
 * Handle on the native player's DRM manager; MediaPlayer points it at the current native peer.
 */
public class DRMManager {
    private long peerObject;

    public DRMManager(Context context) {
    }

    public void setPeerObject(long peerObject) {
        this.peerObject = peerObject;
    }
}
