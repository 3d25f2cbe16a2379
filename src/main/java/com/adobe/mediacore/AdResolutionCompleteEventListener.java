/*
 * Callback with no arguments for when ad resolution is complete.
 */
package com.adobe.mediacore;

public interface AdResolutionCompleteEventListener extends EventListener {
    void onAdResolutionComplete();
}
