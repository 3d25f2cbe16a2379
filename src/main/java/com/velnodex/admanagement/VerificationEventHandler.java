package com.velnodex.admanagement;

/**
 * An event handler for verification events.
 */
public interface VerificationEventHandler {

    /**
     * Called when a verification event occurs.
     *
     * @param errorType the event type.
     * @param recoverable the event value.
     */
    void onVerificationEvent(final String errorType, final int recoverable);

}
