/*
 * Plain enum; its five constants carry no data or behaviour.
 */
package tv.belsario.api;

/**
 * State that the cast button and the cast icon proxy show.
 */
public enum CastingState {
    DEACTIVATED,
    UNAVAILABLE,
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
