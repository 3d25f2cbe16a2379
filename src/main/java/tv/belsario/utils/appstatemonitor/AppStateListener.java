/*
 * Both callbacks take no arguments, so implementations read any state they need themselves.
 */
package tv.belsario.utils.appstatemonitor;

/**
 * Told when the app as a whole comes to the foreground or goes to the background.
 */
public interface AppStateListener {

    void onForeground();

    void onBackground();
}
