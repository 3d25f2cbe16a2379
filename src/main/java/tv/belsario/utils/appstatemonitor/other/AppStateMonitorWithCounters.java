/*
 * Tracks whether the app is in the foreground by counting activities that are between started and
 * stopped, and notifies registered AppStateListener objects when that count moves between zero and
 * one. The lifecycle callbacks update shared state in a fixed order: onActivityStopped records
 * whether the stopping activity is changing configurations, and the next onActivityStarted reads
 * that flag so a rotation does not produce a background/foreground pair. Resume and pause also
 * keep a weak reference to the currently visible activity. A single shared instance comes from
 * getInstance and can be replaced with setInstance.
 */
package tv.belsario.utils.appstatemonitor.other;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tv.belsario.utils.Logger;
import tv.belsario.utils.appstatemonitor.AppStateListener;

public class AppStateMonitorWithCounters implements Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = AppStateMonitorWithCounters.class.getSimpleName();

    private static AppStateMonitorWithCounters appStateMonitorWithCounters;

    private WeakReference<Activity> visibleActivityWeakRef;

    private final CopyOnWriteArrayList<AppStateListener> mAppStateListeners;

    /**
     * Singleton pattern
     */
    private AppStateMonitorWithCounters() {
        mAppStateListeners = new CopyOnWriteArrayList<>();
    }

    public static AppStateMonitorWithCounters getInstance() {

        if (appStateMonitorWithCounters == null) {
            appStateMonitorWithCounters = new AppStateMonitorWithCounters();
        }

        return appStateMonitorWithCounters;
    }

    /**
     * Stays true until the first foreground notification from onActivityStarted; the recovery path
     * in onActivityPaused notifies without clearing it.
     */
    private boolean isAppLaunching = true;

    private final AtomicInteger startedActivityCount = new AtomicInteger(0);
    /**
     * Written only in onActivityStopped and never reset in onActivityStarted, so after a rotation
     * it stays true until the next stop overwrites it.
     */
    private boolean isActivityChangingConfigurations = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        logStage(activity, "CREATED");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logStage(activity, "STARTED-BEGIN");

        startedActivityCount.getAndIncrement();
        // Example: the first activity starts with the count at 0 and the flag false, so the count
        // becomes 1 and the app is reported in foreground. On rotation, stop takes the count from
        // 1 to 0 with the flag true, and the new instance's start takes it back to 1 with no
        // notification.
        if (startedActivityCount.get() == 1 && !isActivityChangingConfigurations) {
            // Not a configuration change, and notifying for the first time
            isAppLaunching = false;
            notifyForeground(activity);
        }

        logStage(activity, "STARTED-END");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logStage(activity, "RESUMED-BEGIN");

        setVisibleActivity(activity);

        logStage(activity, "RESUMED-END");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logStage(activity, "PAUSED-BEGIN");

        if (startedActivityCount.get() <= 0) {
            // The started state count has been reset while an activity is still pausing,
            // so the app is actually in foreground: restore the count and notify
            startedActivityCount.set(1);
            notifyForeground(activity);
        }

        // Cleared for any pausing activity, so getVisibleActivity returns null between one
        // activity's pause and the next one's resume.
        setVisibleActivity(null);

        logStage(activity, "PAUSED-END");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logStage(activity, "STOPPED-BEGIN");

        // Log background state
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        startedActivityCount.getAndDecrement();
        // The flag is read from the activity being stopped, before the check, so a stop caused by
        // a configuration change suppresses the background notification.
        if (startedActivityCount.get() == 0 && !isActivityChangingConfigurations) {
            // Not a configuration change and going to have zero activities
            notifyBackground();
        }

        logStage(activity, "STOPPED-END");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        logStage(activity, "SAVEINSTANCE");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logStage(activity, "DESTROYED");
    }

    /**
     * The new listener is told the current state at once, based on the started count, so it gets
     * onBackground when no activity is started.
     */
    public void addListener(AppStateListener listener) {
        mAppStateListeners.add(listener);
        if (isAppInForeground()) {
            listener.onForeground();
        }
        else {
            listener.onBackground();
        }

    }

    public void removeListener(AppStateListener listener) {
        mAppStateListeners.remove(listener);
    }

    public void notifyForeground(Activity currentActivity) {
        Logger.i(LOG_TAG, "Notifying app is in FOREGROUND");
        for (AppStateListener listener : mAppStateListeners) {
            listener.onForeground();
        }
    }

    public void notifyBackground() {
        Logger.i(LOG_TAG, "Notifying app is in BACKGROUND");
        for (AppStateListener listener : mAppStateListeners) {
            listener.onBackground();
        }
    }

    // Track the visible activity
    private synchronized void setVisibleActivity(Activity visibleActivity) {
        // The old reference is dropped before the new one is stored, so passing null leaves no
        // visible activity.
        if (visibleActivityWeakRef != null) {
            visibleActivityWeakRef.clear();
            visibleActivityWeakRef = null;
        }
        if (visibleActivity != null) {
            visibleActivityWeakRef = new WeakReference<>(visibleActivity);
        }
    }

    /**
     * Returns null when nothing is stored or the activity has already been garbage collected.
     */
    public synchronized Activity getVisibleActivity() {
        if (visibleActivityWeakRef != null) {
            return visibleActivityWeakRef.get();
        }
        else {
            return null;
        }
    }

    public boolean isAppInForeground() {
        return startedActivityCount.get() > 0;
    }

    private void logStage(Activity activity, String orientation) {
        Logger.d(LOG_TAG, orientation + " (" + startedActivityCount.get() + ") " + (activity.isChangingConfigurations() ? "YES" : "NO") + " - " + activity.getLocalClassName());
    }

    /**
     * Replaces the shared instance; after passing null, the next getInstance call creates a fresh
     * one.
     */
    public static void setInstance(AppStateMonitorWithCounters appStateMonitorWithCounters) {
        AppStateMonitorWithCounters.appStateMonitorWithCounters = appStateMonitorWithCounters;
    }

    public boolean isAppLaunching() {
        return isAppLaunching;
    }
}
