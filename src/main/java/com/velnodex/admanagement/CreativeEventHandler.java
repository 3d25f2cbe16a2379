package com.velnodex.admanagement;

/**
 * Defines how a {@link Creative} handles tracking events, click throughs and visibility changes.
 *
 */
public interface CreativeEventHandler
{
    /**
     * Called when a tracking event occurs on this {@link Creative}
     * @param event name of the tracking event
     */
    void onTrackingEvent(String event);

    /**
     * Called when a click through occurs on this {@link Creative}. Implementations
     * of this method are in charge of dispatching a {@link TrackingReport}
     */
    void onClickThrough();

    /**
     * Called when the visibility of this {@link Creative} changes
     * @param isVisible {@code true} if visible, {@code false} otherwise
     */
    void setVisible(boolean isVisible);
}
