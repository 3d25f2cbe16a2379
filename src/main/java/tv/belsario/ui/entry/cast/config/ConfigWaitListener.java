/*
 * Lets ConfigWaiter tell ConfigWaitState whether config arrived in time.
 */
package tv.belsario.ui.entry.cast.config;

public interface ConfigWaitListener {
    void onConfigResult(boolean isSuccess);
}
