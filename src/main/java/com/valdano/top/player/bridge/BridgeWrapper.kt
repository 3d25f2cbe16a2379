/*
 * Wraps a BlockBridge and forwards every call to it. send and the callback form of invokeService
 * are posted to a Handler, so they run on that handler's thread. Every other call goes straight
 * through on the caller's thread. close drops the handler, so later posted calls are skipped.
 */
package com.valdano.top.player.bridge

import android.os.Handler
import com.google.gson.reflect.TypeToken
import com.valdano.nexus.BlockBridge
import com.valdano.nexus.ServiceContext
import com.valdano.top.std.hook.bridge.IBridge
import java.io.Closeable
import java.lang.reflect.Type

class BridgeWrapper (private val bridge: BlockBridge, private var handler: Handler?): BlockBridge, IBridge{
    override fun close() {
        // Clearing the handler first makes any later send or invokeService a no-op. Runnables
        // already queued on the handler still run.
        handler = null
        bridge.close()
    }

    override fun send(id: String, data: Any?) {
        // If the handler is null, the message is silently dropped.
        handler?.post {
            bridge.send(id, data)
        }
    }

    override fun invokeService(
        id: String,
        requestData: Any?,
        completionHandler: (ServiceContext, Any?, Any?) -> Unit
    ): Closeable {
        // The real invokeService call runs later on the handler's thread, so its returned
        // Closeable is not available here.
        handler?.post {
            bridge.invokeService(id, requestData, completionHandler)
        }
        // Returns an empty Closeable at once; closing it does not affect the posted call.
        return Closeable {}
    }

    // region pass-through
    override fun close(errorData: Any) = bridge.close(errorData)
    override fun disconnect(closeable: Closeable) = bridge.disconnect(closeable)
    override fun <T : Any?> invokeService(id: String, requestData: Any?, messageType: TypeToken<T>, completionHandler: (ServiceContext, T?, Any?) -> Unit): Closeable = bridge.invokeService(id, requestData, messageType, completionHandler)
    override fun <T : Any?> invokeService(id: String, requestData: Any?, messageType: Type, completionHandler: (ServiceContext, T?, Any?) -> Unit): Closeable = bridge.invokeService(id, requestData, messageType, completionHandler)
    override fun isClosed(): Boolean = bridge.isClosed()
    override fun <T : Any?> listen(id: String, messageType: TypeToken<T>, listener: (T?) -> Unit): Closeable = bridge.listen(id, messageType, listener)
    override fun <T : Any?> listen(id: String, messageType: Type, listener: (T?) -> Unit): Closeable = bridge.listen(id, messageType, listener)
    override fun listen(id: String, listener: (Any?) -> Unit): Closeable = bridge.listen(id, listener)
    override fun registerErrorHandler(callback: (Any?) -> Unit): Closeable = bridge.registerErrorHandler(callback)
    override fun <T : Any?> registerService(id: String, messageType: TypeToken<T>, serviceHandler: (ServiceContext, T?, (Any?) -> Unit, (Any?) -> Unit) -> Unit): Closeable = bridge.registerService(id, messageType, serviceHandler)
    override fun <T : Any?> registerService(id: String, messageType: Type, serviceHandler: (ServiceContext, T?, (Any?) -> Unit, (Any?) -> Unit) -> Unit): Closeable = bridge.registerService(id, messageType, serviceHandler)
    override fun registerService(id: String, serviceHandler: (ServiceContext, Any?, (Any?) -> Unit, (Any?) -> Unit) -> Unit): Closeable = bridge.registerService(id, serviceHandler)
    // endregion
}
