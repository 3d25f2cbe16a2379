/*
 * Message bus that sends each outgoing message to JavaScript as one string through a
 * context-observing emitter.
 */
package com.valdano.nexus.react

import com.valdano.nexus.MessageBus
import com.valdano.nexus.util.OpenForTesting

@OpenForTesting
object ReactMessageBus : MessageBus() {
    private val emitter: ContextObservingEmitter = try {
        ContextObservingEmitter(reactNativeHost.reactInstanceManager)
    } catch (e: Exception) {
        // Any exception while building the emitter is rethrown with the original as its cause.
        throw Exception("Tried to use ReactMessageBus before call to initializeNexus()!", e)
    }

    override fun send(id: String, message: String) {
        // The id and message are joined by one space, so id "a1" with message "{}" becomes "a1
        // {}".
        emitter.emit("$id $message")
    }
}
