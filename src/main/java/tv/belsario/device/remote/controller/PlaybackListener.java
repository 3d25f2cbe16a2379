/*
 * Receives playback progress; ListenerRegistry passes its playbackTime argument as the first
 * value.
 */
package tv.belsario.device.remote.controller;

public interface PlaybackListener {
    void onPlaybackProgress(float volumeLevel, boolean isPlaying);
}
