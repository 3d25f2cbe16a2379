/*
 * Callback for the end of buffering, given an empty BufferEvent.
 */
package com.adobe.mediacore;

public interface BufferingEndEventListener extends EventListener {
    void onBufferingEnd(BufferEvent event);
}
