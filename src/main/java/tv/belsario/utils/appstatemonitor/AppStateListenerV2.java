/*
 * Adds resume and pause callbacks to the foreground and background pair, so one object can
 * implement all four.
 */
package tv.belsario.utils.appstatemonitor;

/**
 * An AppStateListener that is also told when the app is resumed and paused.
 */
public interface AppStateListenerV2 extends AppStateListener {

    void onResume();

    void onPause();
}
