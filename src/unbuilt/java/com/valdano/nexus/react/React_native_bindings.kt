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
private lateinit var reactNativeHost: ReactNativeHost

/**
 * View manager shared by all Nexus views.
 */
private val viewManager = ReactViewManager(idizedReferencePool)

/**
 * Initializes Nexus in the current process, with a [ReactNativeHost] as the data source.
 *
 * @param application    Application context
 * @param host           Host instance configured by the client
 *
 * Closing the returned [Closeable] throws an [IllegalStateException], since Nexus runs as a singleton.
 */
@Suppress("KDocUnresolvedReference")
fun doInitializeNexus(application: Application, host: ReactNativeHost): Closeable {
  // Set before NexusPlatform is built, in case construction reaches for the host.
  reactNativeHost = host

  val messageBus = ReactMessageBus
  // Built only for its side effects; the instance is not kept here.
  NexusPlatform(
    application = application,
    messageBus = messageBus,
    viewManager = viewManager,
    applicationResources = application.resources
  )

  // The platform cannot be torn down, so closing the returned handle always throws
  // IllegalStateException.
  return Closeable {
    throw IllegalStateException(
      "Closure not implemented for singleton Nexus instances!"
    )
  }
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
