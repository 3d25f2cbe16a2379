/*
 * Supplies default buffer settings through createDual, with a shorter initial buffer than play
 * buffer.
 */
package com.adobe.mediacore;

/**
 * Builds the default BufferControlParameters: 2 s before playback starts, 30 s while playing.
 */
public class BufferControlParametersBuilder {
    public BufferControlParameters toBufferControlParameters() {
        return BufferControlParameters.createDual(2000, 30000);
    }
}
