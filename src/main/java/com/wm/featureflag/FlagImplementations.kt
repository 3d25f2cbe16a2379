/*
 * Builds the standard dependency set once per instance. The single Moshi is shared by HTTP parsing
 * and file persistence, so both use the same adapters.
 */
package com.wm.featureflag

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.squareup.moshi.Moshi
import com.wm.featureflag.data.HttpService
import com.wm.featureflag.data.JsonFileObjectPersistence
import com.wm.featureflag.data.ObjectPersistence
import com.wm.featureflag.data.OkHttpService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * The default dependencies: OkHttp, JSON files in filesDir, and a poller that the app's process
 * lifecycle pauses in the background.
 */
class FlagImplementations(private val context: Context, override val scope: CoroutineScope) : FlagDependencies {
    private val moshi = Moshi.Builder().build()

    override val httpService: HttpService = OkHttpService({ OkHttpClient.Builder() }, moshi)

    override val objectPersistence: ObjectPersistence = JsonFileObjectPersistence(context, moshi)

    /**
     * Registration is launched rather than done inline, so it happens after construction, and not
     * at all if scope is cancelled first.
     */
    override val poller: LifeCycleAwarePoller = AppLifecycleAwarePoller(scope).also { poller ->
        // observers are added on the main thread
        scope.launch(Dispatchers.Main) { ProcessLifecycleOwner.get().lifecycle.addObserver(poller) }
    }

    override fun readAsset(fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }
}
