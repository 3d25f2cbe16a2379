/*
 * Runs a suspend action in a repeating loop on the given scope, and ties that loop to lifecycle
 * events: ON_START resumes it and ON_STOP cancels it. startPolling stores the interval and action
 * before starting the loop. lastPollAt survives cancellation, so a resume can poll at once.
 */
package com.wm.featureflag

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class AppLifecycleAwarePoller(val pollingScope: CoroutineScope) : LifeCycleAwarePoller {

    private var pollingInterval = 0L
    private var pollingAction: suspend () -> Unit = {}
    private var job: Job? = null
    private var lastPollAt = System.currentTimeMillis()

    override fun startPolling(
        delayInMs: Long,
        action: suspend () -> Unit
    ) {
        pollingInterval = delayInMs
        pollingAction = action
        beginPolling()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        Timber.i("App has entered foreground. Starting/resuming FF polling with ms poll time.")
        beginPolling()
    }

    private fun beginPolling() {
        // Launching only when no job is active stops startPolling and ON_START from running two
        // loops at the same time.
        if (job == null || job?.isActive == false) {
            job = pollingScope.launch(Job()) { recursivePoll() }
        }
    }

    internal suspend fun recursivePoll() {
        // For example, with a 600000 ms interval, 700000 ms elapsed gives no wait, but 300000 ms
        // elapsed waits the full 600000 ms, not the remainder.
        val elapsed = System.currentTimeMillis() - lastPollAt
        // Poll right away once a full interval has passed since the last poll.
        val pollDelay = if (elapsed > pollingInterval) 0L else pollingInterval

        delay(pollDelay)
        lastPollAt = System.currentTimeMillis()
        pollingAction()
        // The loop ends only when the job is cancelled at delay or when the action throws; either
        // way the job becomes inactive, so the next beginPolling relaunches it.
        recursivePoll()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        Timber.i("App has entered background. Stopping FF polling.")
        job?.cancel("App entered background...")
    }

}
