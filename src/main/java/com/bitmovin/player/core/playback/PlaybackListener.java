/*
 * Receives pause and resume notifications, with no arguments and no result.
 */
package com.bitmovin.player.core.playback;

public interface PlaybackListener {
    void pause();

    void resume();
}
