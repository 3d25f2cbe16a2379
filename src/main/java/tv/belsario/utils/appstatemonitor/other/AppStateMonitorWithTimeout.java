package tv.belsario.utils.appstatemonitor.other;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;

/**
 * Tracks foreground and background by counting resumed activities, and reports background only
 * after a 750 ms delay so a quick switch between activities does not raise it.
 */
public class AppStateMonitorWithTimeout implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = AppStateMonitorWithTimeout.class.getSimpleName();

    private static AppStateMonitorWithTimeout appStateMonitorWithTimeout;

    /**
     * Singleton pattern
     */
    private AppStateMonitorWithTimeout() {
        mAppStateListeners = new CopyOnWriteArrayList<>();
    }

    public static AppStateMonitorWithTimeout getInstance() {

        if (appStateMonitorWithTimeout == null) {
            appStateMonitorWithTimeout = new AppStateMonitorWithTimeout();
        }

        return appStateMonitorWithTimeout;

    }

    private final CopyOnWriteArrayList<AppStateListener> mAppStateListeners;

    /* Handler and runnable to determine the app that was in background really was moved in background */
    private boolean mStoppedRunnable = false;
    /**
     * Created with the looper of the constructing thread, so getInstance must first run on a
     * thread with a looper, normally the main thread.
     */
    private final Handler mHandler = new Handler();

    private AppState appState = AppState.UNKNOWN;

    /* Activity count to identify when the app goes in and out of foreground/background state */
    private int mActivityCounter = -1;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        logStage(activity, "CREATED");

    }

    @Override
    public void onActivityStarted(Activity activity) {
        logStage(activity, "STARTED");

    }

    @Override
    public void onActivityResumed(Activity activity) {
        logStage(activity, "RESUMED-BEGIN");

        // Do not track this event if it's just due to the phone orientation change
        if (activity.isChangingConfigurations()) {
            logStage(activity, "RESUMED-END");
            return;
        }

        /* This solves the following bad case:
         * Application is in background
         * Activity resumes -> emit event with state: BACKGROUND;
         * counter is incremented to 0!
         * */
        if (mActivityCounter < 0) {
            mActivityCounter = 0;
            if (appState != AppState.FOREGROUND) {
                notifyForeground();
            }
        }
        mActivityCounter++;

        logStage(activity, "RESUMED-END");

    }

    @Override
    public void onActivityPaused(Activity activity) {
        logStage(activity, "PAUSED-BEGIN");

        // Counter is decremented to notify that an activity has paused
        mActivityCounter--;
        logStage(activity, "PAUSED-END");

    }

    @Override
    public void onActivityStopped(Activity activity) {
        logStage(activity, "STOPPED-BEGIN");

        // This mean that all the activity's from the app are now paused.
        if (mActivityCounter <= 0) {

            // If the two events paused and stopped happen one after the other.
            // I need to publish the event with state: BACKGROUND
            mActivityCounter = -1;
            // At most one delayed check is pending; later stops inside the window rely on the one
            // already posted.
            if (!mStoppedRunnable) {
                mStoppedRunnable = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked when the delay ends because a resume may have arrived
                        // meanwhile.
                        if (mActivityCounter < 0) {
                            // The app really goes in background only if the counter is still < 0
                            notifyBackground();
                        }
                        mStoppedRunnable = false;
                    }
                }, 750);
            }
        }
        logStage(activity, "STOPPED-END");

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        logStage(activity, "SAVEINSTANCE");

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logStage(activity, "DESTROYED");

    }

    private void logStage(Activity activity, String orientation) {
        Logger.d(LOG_TAG, orientation + " (" + mActivityCounter + ") " + (activity.isChangingConfigurations() ? "YES" : "NO") + " - " + activity.getComponentName());
    }

    public void addListener(AppStateListener listener) {
        mAppStateListeners.add(listener);
    }

    public void removeListener(AppStateListener listener) {
        mAppStateListeners.remove(listener);
    }

    public void notifyForeground() {
        Logger.i(LOG_TAG, "Notifying app is in FOREGROUND");
        appState = AppState.FOREGROUND;
        for (AppStateListener listener : mAppStateListeners) {
            listener.onForeground();
        }
    }

    public void notifyBackground() {
        Logger.i(LOG_TAG, "Notifying app is in BACKGROUND");
        appState = AppState.BACKGROUND;
        for (AppStateListener listener : mAppStateListeners) {
            listener.onBackground();
        }
    }

    public static void setInstance(AppStateMonitorWithTimeout appStateMonitorWithTimeout) {
        AppStateMonitorWithTimeout.appStateMonitorWithTimeout = appStateMonitorWithTimeout;
    }

    /**
     * UNKNOWN is kept only until the first notification.
     */
    public enum AppState {
        FOREGROUND,
        BACKGROUND,
        UNKNOWN
    }

    public AppState getAppState() {
        return appState;
    }
}
