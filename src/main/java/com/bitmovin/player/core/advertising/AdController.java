/*
 * Contract to start ad handling, play ad item states, release, and take an error listener.
 */
package com.bitmovin.player.core.advertising;

public interface AdController {
    void play(AdItemState adItemState);

    void release();

    void setErrorListener(AdErrorListener errorListener);

    void start();
}
