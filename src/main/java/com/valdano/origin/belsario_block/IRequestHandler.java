/*
 * Receives the info and local-playback requests that the adapter forwards.
 */
package com.valdano.origin.belsario_block;

import com.facebook.react.bridge.WritableMap;

public interface IRequestHandler {
    void onInfoRequest(String request);

    void onPlaybackOnPhoneRequest(WritableMap data, boolean startPlayback);
}
