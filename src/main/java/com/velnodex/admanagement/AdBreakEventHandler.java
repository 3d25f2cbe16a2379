/*
 * Implemented by AdBreak, which fires matching non-linear tracking reports by key.
 */
package com.velnodex.admanagement;

public interface AdBreakEventHandler
{
    void onNonLinearTrackingEvent(final String eventType);
}
