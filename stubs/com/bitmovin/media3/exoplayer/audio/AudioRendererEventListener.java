// Stand-in for the media engine's audio renderer events (com.bitmovin.media3).
package com.bitmovin.media3.exoplayer.audio;

public interface AudioRendererEventListener {
    default void onAudioSinkError(Exception audioSinkError) {
    }
}
