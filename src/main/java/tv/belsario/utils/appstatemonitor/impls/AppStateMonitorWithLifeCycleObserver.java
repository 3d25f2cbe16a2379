/*
 * Observes the process lifecycle through ProcessLifecycleOwner and folds ON_START, ON_RESUME,
 * ON_PAUSE and ON_STOP into one appState plus a foreground timestamp. Each event notifies every
 * listener: plain listeners get onForeground and onBackground, and AppStateListenerV2 listeners
 * also get onResume and onPause. A listener added later is replayed the current state in
 * addListener. init hooks both the process observer and the activity callbacks that back
 * getVisibleActivity.
 */
package tv.belsario.utils.appstatemonitor.impls;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;
import tv.belsario.utils.appstatemonitor.AppStateListenerV2;
import tv.belsario.utils.appstatemonitor.base.BaseAppStateMonitor;

/**
 * Strategy for appstate monitor uses LifecycleObserver and ProcessLifeCycleOwner from androidx.lifecycle library to detect
 * when app goes from background to foreground.
 */
public class AppStateMonitorWithLifeCycleObserver extends BaseAppStateMonitor implements LifecycleObserver {

    private static final String LOG_TAG = AppStateMonitorWithLifeCycleObserver.class.getSimpleName();


    // App status
    private BaseAppStateMonitor.AppState appState = AppState.UNKNOWN;

    // App state listeners
    public final CopyOnWriteArrayList<AppStateListener> mAppStateListeners = new CopyOnWriteArrayList<>();

    //ActivityLifeCycleObserver for tracking lifecycle of builtin activities
    public ActivityLifeCycleObserver activityLifeCycleObserver = new ActivityLifeCycleObserver();

    /**
     * Wall-clock milliseconds of the last ON_START, or -1 before the first start and after each
     * stop.
     */
    private long foregroundedTime = -1;

    public AppStateMonitorWithLifeCycleObserver() {
    }

    public void init(Application application) {
        // Adding an observer replays events up to the process's current state, so ON_START and
        // ON_RESUME fire at once if init runs after the app is visible. ProcessLifecycleOwner also
        // delays pause and stop after the last activity, so configuration changes do not look like
        // backgrounding.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        activityLifeCycleObserver.registerLifeCycleCallbacks(application);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
        Logger.i(LOG_TAG, "Notifying app is in FOREGROUND");
        foregroundedTime = System.currentTimeMillis();
        //AppState -> Foreground
        appState = AppState.FOREGROUND;
        // The copy-on-write list iterates over a snapshot, so listeners may add or remove
        // themselves during a callback without a ConcurrentModificationException.
        for(AppStateListener listener : mAppStateListeners) {
            listener.onForeground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        Logger.i(LOG_TAG, "Notifying app is in BACKGROUND");
        // Reset so that timeSinceAppForegrounded reports -1 while backgrounded.
        foregroundedTime = -1;
        //AppState -> Background
        appState = AppState.BACKGROUND;
        for(AppStateListener listener : mAppStateListeners) {
            listener.onBackground();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        Logger.i(LOG_TAG, "Notifying app is in RESUMED");
        // ON_RESUME always follows ON_START, so state moves FOREGROUND then RESUMED on the way up
        // and PAUSED then BACKGROUND on the way down.
        appState = AppState.RESUMED;
        for(AppStateListener listener : mAppStateListeners) {
            if(listener instanceof AppStateListenerV2) {
                ((AppStateListenerV2)listener).onResume();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        Logger.i(LOG_TAG, "Notifying app is in PAUSED");
        appState = AppState.PAUSED;
        for(AppStateListener listener : mAppStateListeners) {
            if(listener instanceof AppStateListenerV2) {
                ((AppStateListenerV2)listener).onPause();
            }
        }
    }

    /**
     * Replays the present state so late listeners catch up. Example: registering while RESUMED
     * gives onForeground, then onResume for V2 listeners. BACKGROUND gives onPause for V2, then
     * onBackground. PAUSED gives plain listeners nothing. UNKNOWN replays nothing.
     */
    public void addListener(AppStateListener appStateListener) {
        mAppStateListeners.add(appStateListener);
        //Notify the current app state to listener
        if(appState == AppState.FOREGROUND) {
            appStateListener.onForeground();
        } else if(appState == AppState.RESUMED) {
            appStateListener.onForeground();
            if(appStateListener instanceof AppStateListenerV2) {
                ((AppStateListenerV2)appStateListener).onResume();
            }
        } else if(appState == AppState.PAUSED) {
            if(appStateListener instanceof AppStateListenerV2) {
                ((AppStateListenerV2)appStateListener).onPause();
            }
        } else if(appState == AppState.BACKGROUND) {
            if(appStateListener instanceof AppStateListenerV2) {
                ((AppStateListenerV2)appStateListener).onPause();
            }
            appStateListener.onBackground();
        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    public void removeListener(AppStateListener appStateListener) {
        mAppStateListeners.remove(appStateListener);
    }

    @Override
    public synchronized Activity getVisibleActivity() {
        return activityLifeCycleObserver.getVisibleActivity();
    }

    @Override
    public boolean isAppInForeground() {
        // FOREGROUND, RESUMED and PAUSED count as foreground; BACKGROUND and UNKNOWN do not.
        return (appState != AppState.BACKGROUND) && (appState != AppState.UNKNOWN);
    }

    @Override
    public boolean isAppLaunching() {
        // True only until the first lifecycle event arrives.
        return (appState == AppState.UNKNOWN);
    }

    @Override
    public long timeSinceAppForegrounded() {
        // Example: started at 1000 and now 4500 gives 3500. While foregroundedTime is -1, it
        // returns -1 unchanged.
        return (foregroundedTime <= 0) ? foregroundedTime : (System.currentTimeMillis() - foregroundedTime);
    }

    @Override
    public long appForegroundedTime() {
        return foregroundedTime;
    }

    //Get current appState
    public BaseAppStateMonitor.AppState getAppState() {
        return appState;
    }

    /**
     * init registers whichever observer is set at that moment, so a replacement must be set before
     * init to receive activity callbacks.
     */
    public void setActivityLifecycleObserver(ActivityLifeCycleObserver activityLifecycleObserver) {
        this.activityLifeCycleObserver = activityLifecycleObserver;
    }
}
