/*
 * Base for app-state strategies. Subclasses must supply init and listener registration. The query
 * methods have neutral defaults: a null activity, UNKNOWN state, not foreground, not launching,
 * and -1 for both times.
 */
package tv.belsario.utils.appstatemonitor.base;

import android.app.Activity;
import android.app.Application;

import tv.belsario.utils.appstatemonitor.AppStateListener;

public abstract class BaseAppStateMonitor {

    // App State
    public enum AppState {
        /**
         * In the lifecycle strategy, FOREGROUND and BACKGROUND follow process start and stop, and
         * RESUMED and PAUSED follow resume and pause. UNKNOWN holds until the first event.
         */
        FOREGROUND,
        RESUMED,
        PAUSED,
        BACKGROUND,
        UNKNOWN
    }

    public abstract void init(Application application);

    public abstract void addListener(AppStateListener appStateListener);

    public abstract void removeListener(AppStateListener appStateListener);

    public Activity getVisibleActivity() {
        return null;
    }

    //Get current appState
    public AppState getAppState() {
        return AppState.UNKNOWN;
    }

    public boolean isAppInForeground() {
        return false;
    }

    public boolean isAppLaunching() {
        return false;
    }

    /**
     * -1 means no foreground time is known.
     */
    public long timeSinceAppForegrounded() {
        // Default impl is to return an -1 value
        return -1;
    }

    public long appForegroundedTime() {
        // Default impl is to return an -1 value
        return -1;
    }

}
