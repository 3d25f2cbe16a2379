/*
 * FeatureFlagClient passes its clamped interval in milliseconds and a remote fetch as the action.
 */
package com.wm.featureflag

import androidx.lifecycle.LifecycleObserver

/**
 * Runs an action every delayInMs while the app is in the foreground; a lifecycle owner that it
 * observes pauses and resumes it.
 */
interface LifeCycleAwarePoller : LifecycleObserver {
    fun startPolling(delayInMs: Long, action: suspend () -> Unit)
}
