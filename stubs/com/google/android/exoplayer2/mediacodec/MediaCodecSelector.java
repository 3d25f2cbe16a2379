// Stand-in for ExoPlayer 2.x (not served by a registry): the codec selector.
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
