/*
 * Callback with no arguments for when the buffer is prepared.
 */
package com.adobe.mediacore;

public interface BufferPreparedEventListener extends EventListener {
    void onBufferPrepared();
}
