package com.valdano.nexus.react

import android.app.Application
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.valdano.nexus.NexusPlatform
import com.valdano.nexus.services.idizedReferencePool
import java.io.Closeable

/**
 * React Native host instance passed to [doInitializeNexus].
 */
internal lateinit var reactNativeHost: ReactNativeHost

/**
 * View manager shared by all Nexus views.
 */
internal val viewManager = ReactViewManager(idizedReferencePool)

/**
 * Initializes Nexus in the current process, with a [ReactNativeHost] as the data source.
 *
 * @param application    Application context
 * @param host           Host instance configured by the client
 *
 * Closing the returned [Closeable] closes the blocks of the platform and stops its message handling.
 */
@Suppress("KDocUnresolvedReference")
fun doInitializeNexus(application: Application, host: ReactNativeHost): Closeable {
  // Set before NexusPlatform is built, in case construction reaches for the host.
  reactNativeHost = host

  val messageBus = ReactMessageBus
  // The platform sets itself as nexusPlatform, where the blocks find it.
  return NexusPlatform(
    application = application,
    messageBus = messageBus,
    viewManager = viewManager,
    applicationResources = application.resources
  )
}

internal fun DeviceEventManagerModule.RCTDeviceEventEmitter.emitCoreEvent(message: String) {
  emit("CoreEvent", message)
}

internal fun CatalystInstance.runOnNativeModulesQueueThread(fn: () -> Unit) {
  // Runs fn asynchronously on the React native-modules queue thread, not on the caller's thread.
  reactQueueConfiguration.nativeModulesQueueThread.runOnQueue(Runnable {
    fn()
  })
}
