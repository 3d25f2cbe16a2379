/*
 * Callback receiving a LoadInformationEvent when load information becomes available.
 */
package com.adobe.mediacore;

public interface LoadInformationEventListener extends EventListener {
    void onLoadInformation(LoadInformationEvent event);
}
