/*
 * Callback for the start of playback; it carries no event object.
 */
package com.adobe.mediacore;

public interface PlayStartEventListener extends EventListener {
    void onPlayStart();
}
