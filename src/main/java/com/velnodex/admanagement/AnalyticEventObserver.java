/*
 * Callback interface for the session's advert lifecycle: break and advert starts and ends,
 * tracking events, analytic updates, early returns and errors, each given the session concerned.
 */
package com.velnodex.admanagement;

public interface AnalyticEventObserver {

    /**
     * Kinds of session-level failure passed to onSessionError.
     */
    enum SessionError {
        TIMEOUT,
        UNRESOLVED_BREAK,
        PARSING_ERROR
    }

    void onAdvertBreakStart(AdBreak adBreak, Session session);

    void onAdvertStart(Advert advert, Session session);

    void onTrackingEvent(String eventType, Session session);

    void onAdvertEnd(Session session);

    void onAdvertBreakEnd(Session session);

    void onAnalyticUpdate(Session session);

    void onEarlyReturn(AdBreak adBreak, Session session);

    void onSessionError(SessionError error, Session session);

    void onTrackingError(TrackingErrors.Error error, Session session);
}
