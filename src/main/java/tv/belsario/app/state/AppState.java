/*
 * Five app states: running, stopped, installable, not available, invalid.
 */
package tv.belsario.app.state;

public enum AppState {
    RUNNING,
    STOPPED,
    INSTALLABLE,
    NOT_AVAILABLE,
    INVALID
}
