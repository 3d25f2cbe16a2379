/*
 * Sends string events to JavaScript through one Catalyst instance's device event emitter, on its
 * native modules queue thread. Messages given at construction are sent first.
 */
package com.valdano.nexus.react

import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter

internal class CatalystEventEmitter(
    val catalyst: CatalystInstance,
    vararg initialMessages: String
) {
    private val emitter: RCTDeviceEventEmitter

    init {
        // If the emitter module is absent, construction fails with an error.
        emitter = catalyst.getJSModule(RCTDeviceEventEmitter::class.java)
            ?: error("Could not find RCTDeviceEventEmitter module!")

        emit(*initialMessages)
    }

    fun emit(vararg messages: String) =
        catalyst.runOnNativeModulesQueueThread {
            // Messages are sent one by one in argument order.
            for (message in messages) emitter.emitCoreEvent(message)
        }
}
