/*
 * Playback commands that MediaControlReceiver calls when a matching local broadcast arrives.
 */
package com.valdano.origin.video_block;

public interface MediaControl {
    void play();
    void pause();
    void seekTo(int positionInMilliSeconds);
}
