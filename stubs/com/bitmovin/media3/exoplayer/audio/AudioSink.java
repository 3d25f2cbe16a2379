// Stand-in for the media engine's audio output contract (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.audio;

public interface AudioSink {
    void setVolume(float volume);
}
