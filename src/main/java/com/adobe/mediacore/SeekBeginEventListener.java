/*
 * Callback at the start of a seek, with desired and actual positions.
 */
package com.adobe.mediacore;

public interface SeekBeginEventListener extends EventListener {
    void onSeekBegin(SeekEvent event);
}
