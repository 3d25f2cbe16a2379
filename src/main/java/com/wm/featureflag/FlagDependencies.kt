/*
 * Everything the client needs from outside, bundled so that one object can be swapped: scope runs
 * the asynchronous remote fetch, and poller runs the periodic ones.
 */
package com.wm.featureflag

import com.wm.featureflag.data.HttpService
import com.wm.featureflag.data.ObjectPersistence
import kotlinx.coroutines.CoroutineScope

/**
 * What a FeatureFlagClient works with; FlagImplementations gives the default ones.
 */
interface FlagDependencies {
    val httpService: HttpService
    val objectPersistence: ObjectPersistence
    val poller: LifeCycleAwarePoller
    val scope: CoroutineScope

    /** The text of a file in the app's assets. */
    fun readAsset(fileName: String): String
}
