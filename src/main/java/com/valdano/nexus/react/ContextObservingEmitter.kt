/*
 * Keeps a CatalystEventEmitter bound to the current React context and rebuilds it each time the
 * instance manager reports a context. Messages emitted while there is no emitter are queued, then
 * sent first by the next emitter.
 */
package com.valdano.nexus.react

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactContext
import java.util.concurrent.LinkedBlockingQueue

internal class ContextObservingEmitter(
    private val instanceManager: ReactInstanceManager
) {
    private var reactEmitter: CatalystEventEmitter? = null
    private val pending = LinkedBlockingQueue<String>()

    init {
        instanceManager.currentReactContext?.let(::updateEmitter)
        instanceManager.addReactInstanceEventListener(::updateEmitter)
    }

    private object Mutex

    private fun updateEmitter(context: ReactContext) = synchronized(Mutex) {
        // Drains the queue in arrival order and hands it to the new emitter.
        val messages = mutableListOf<String>().also(pending::drainTo)
        reactEmitter = CatalystEventEmitter(context.catalystInstance, *messages.toTypedArray())
    }

    fun emit(message: String) {
        // If the context has been destroyed, get rid of the cached emitter.
        if (instanceManager.currentReactContext == null) synchronized(Mutex) {
            // Checks again under the lock so a context set by updateEmitter in the meantime is not
            // dropped.
            if (instanceManager.currentReactContext == null) {
                reactEmitter = null
            }
        }
        synchronized(Mutex) {
            // With no emitter, the message waits in the queue for the next context.
            reactEmitter?.emit(message) ?: pending.add(message)
        }
    }
}
