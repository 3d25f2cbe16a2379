/*
 * Callback for the start of buffering, given an empty BufferEvent.
 */
package com.adobe.mediacore;

public interface BufferingBeginEventListener extends EventListener {
    void onBufferingBegin(BufferEvent event);
}
