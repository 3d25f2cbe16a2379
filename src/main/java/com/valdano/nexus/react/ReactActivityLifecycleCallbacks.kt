package com.valdano.nexus.react

import android.app.Activity
import android.app.Application
import com.facebook.react.ReactNativeHost
import com.valdano.nexus.util.EmptyLifecycleCallbacks

/**
 * Activity lifecycle callbacks for adjusting RN activity state based
 * on the state of native activities.
 */
class ReactActivityLifecycleCallbacks(
    reactNativeHost: ReactNativeHost
) : Application.ActivityLifecycleCallbacks by EmptyLifecycleCallbacks {
    /**
     * Mirrors native activity pause, resume and destroy onto React Native host state; all other
     * lifecycle events are ignored.
     */
    private val instanceManager = reactNativeHost.reactInstanceManager
    override fun onActivityPaused(activity: Activity) = instanceManager.onHostPause(activity)
    override fun onActivityResumed(activity: Activity) = instanceManager.onHostResume(activity)
    override fun onActivityDestroyed(activity: Activity) = instanceManager.onHostDestroy(activity)
}
