/*
 * Tracks the resumed activity through the application's lifecycle callbacks. A resume stores the
 * activity, a pause clears it only if it is still the stored one, and the other callbacks do
 * nothing. getVisibleActivity returns null until registerLifeCycleCallbacks has run and some
 * activity has resumed.
 */
package tv.belsario.utils.appstatemonitor.impls;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that is currently resumed, so the SDK can show its cards over it.
 */
public class ActivityLifeCycleObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * Held weakly, so a stored activity that is destroyed without a pause can still be collected;
     * get() then returns null.
     */
    private WeakReference<Activity> visibleActivity = new WeakReference<>(null);

    public void registerLifeCycleCallbacks(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public synchronized Activity getVisibleActivity() {
        return visibleActivity.get();
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        visibleActivity = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // Compared by identity, so a pause from any activity other than the stored one leaves the
        // stored one in place.
        if (visibleActivity.get() == activity) {
            visibleActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
