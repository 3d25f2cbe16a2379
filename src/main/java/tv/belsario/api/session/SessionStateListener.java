/*
 * The new state arrives as a plain int code rather than an enum.
 */
package tv.belsario.api.session;

/**
 * Told by BelsarioSessionManager each time the session state changes.
 */
public interface SessionStateListener {

    void onSessionStateChanged(int sessionState);
}
