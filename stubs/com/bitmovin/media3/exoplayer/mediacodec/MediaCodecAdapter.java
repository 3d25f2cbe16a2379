// Stand-in for the media engine's codec adapter contract (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.mediacodec;

public interface MediaCodecAdapter {
    interface Factory {
        /**
         * Gives null here, whereas Media3's default builds a working adapter.
         */
        Factory DEFAULT = () -> null;

        MediaCodecAdapter createAdapter();
    }

    void release();
}
