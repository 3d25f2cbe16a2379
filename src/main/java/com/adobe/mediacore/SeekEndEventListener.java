/*
 * Callback at the end of a seek, sharing SeekEvent with the begin callback.
 */
package com.adobe.mediacore;

public interface SeekEndEventListener extends EventListener {
    void onSeekEnd(SeekEvent event);
}
