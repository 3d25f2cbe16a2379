/*
 * Exposes a JavaScript-callable method named EventEmitter that forwards each id and message to
 * ReactMessageBus's listener, and does nothing when no listener is set.
 */
package com.valdano.nexus.react

import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.ReactMethod

internal object EventBusNativeModule : BaseJavaModule() {
    override fun getName() = "EventEmitter"

    @ReactMethod
    fun sendMessageToNative(id: String, message: String) =
        ReactMessageBus.listener?.invoke(id, message)
}
