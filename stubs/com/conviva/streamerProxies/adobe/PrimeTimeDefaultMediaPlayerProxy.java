// Stand-in for the Conviva quality-of-experience SDK's proxy of the media player (not served):
// it holds the player that a Conviva session watches until Cleanup; no data leaves the device.
package com.conviva.streamerProxies.adobe;

import com.adobe.mediacore.MediaPlayer;

public class PrimeTimeDefaultMediaPlayerProxy {
    private MediaPlayer mediaPlayer;

    public PrimeTimeDefaultMediaPlayerProxy(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void Cleanup() {
        mediaPlayer = null;
    }
}
