/*
 * Callback for a cookies update, given a CookiesUpdatedEvent.
 */
package com.adobe.mediacore;

public interface CookiesUpdatedEventListener extends EventListener {
    void onCookiesUpdated(CookiesUpdatedEvent event);
}
