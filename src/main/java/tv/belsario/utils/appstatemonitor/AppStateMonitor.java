/*
 * A lazily created singleton facade that forwards every app-state query and listener call to a
 * swappable strategy. By default that strategy is the lifecycle-observer one, created in the
 * instance initializer. init must be called with the Application before any state changes are
 * observed. Listeners live inside the strategy rather than here, so replacing the strategy does
 * not carry them or the init over.
 */
package tv.belsario.utils.appstatemonitor;

import android.app.Activity;
import android.app.Application;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.base.BaseAppStateMonitor;
import tv.belsario.utils.appstatemonitor.impls.AppStateMonitorWithLifeCycleObserver;

/**
 * AppStateMonitor delegates to the current strategy for determining appstate
 */
public class AppStateMonitor extends BaseAppStateMonitor {

    private static final String LOG_TAG = AppStateMonitor.class.getSimpleName();

    //Singleton
    private static AppStateMonitor appStateMonitor = null;

    /**
     * Public and reassignable; whichever strategy is held at call time receives every forwarded
     * call.
     */
    public BaseAppStateMonitor currentStrategy = null;

    /**
     * Lazy and unsynchronised, so the first call decides which instance everyone shares unless
     * setInstance replaces it.
     */
    public static AppStateMonitor getInstance() {
        if (appStateMonitor == null) {
            appStateMonitor = new AppStateMonitor();
        }
        return appStateMonitor;
    }

    {
        // Default strategy
         currentStrategy = new AppStateMonitorWithLifeCycleObserver();
    }


    private AppStateMonitor() {
    }

    @Override
    public void init(Application application) {
        currentStrategy.init(application);
    }

    public void addListener(AppStateListener appStateListener) {
        Logger.v(LOG_TAG, "Register " + appStateListener + " for appstate callbacks");
        currentStrategy.addListener(appStateListener);
    }

    public void removeListener(AppStateListener appStateListener) {
        Logger.v(LOG_TAG, "Remove " + appStateListener + " from appstate callbacks");
        currentStrategy.removeListener(appStateListener);
    }

    @Override
    public synchronized Activity getVisibleActivity() {
        // The strategy getter is called twice, once for the log and once for the return value.
        Logger.v(LOG_TAG, "VisibleActivity " + currentStrategy.getVisibleActivity());
        return currentStrategy.getVisibleActivity();
    }

    //Get current appState
    public AppState getAppState() {
        Logger.v(LOG_TAG, "AppState " + currentStrategy.getAppState());
        return currentStrategy.getAppState();
    }

    public boolean isAppInForeground() {
        Logger.v(LOG_TAG, "isAppInForeground " + currentStrategy.isAppInForeground());
        return currentStrategy.isAppInForeground();
    }

    @Override
    public boolean isAppLaunching() {
        Logger.v(LOG_TAG, "isAppLaunching " + currentStrategy.isAppLaunching());
        return currentStrategy.isAppLaunching();
    }

    /**
     * Gives -1 under the default strategy when the app is not foregrounded, otherwise elapsed
     * milliseconds.
     */
    @Override
    public long timeSinceAppForegrounded() {
        return currentStrategy.timeSinceAppForegrounded();
    }

    @Override
    public long appForegroundedTime() {
        return currentStrategy.appForegroundedTime();
    }

    /**
     * Passing null makes the next getInstance call build a fresh monitor with a new default
     * strategy.
     */
    public static void setInstance(AppStateMonitor instance) {
        appStateMonitor = instance;
    }

    /**
     * The old strategy keeps its listeners and lifecycle registration. The new one receives no
     * listeners and must have init called on it separately.
     */
    public void setCurrentStrategy(BaseAppStateMonitor currentStrategy) {
        this.currentStrategy = currentStrategy;
    }
}
