package tv.belsario.api.session;

/**
 * Told when the session state changes: 1 no devices, 2 not connected, 3 connecting, 4 connected.
 */
public interface SessionStateListener {
    void onSessionStateChanged(int newState);
}
