package com.valdano.nexus

/**
 * Carries text messages between native code and the JavaScript side, each under a bridge id.
 */
abstract class MessageBus {
    /**
     * Receives each message that the JavaScript side sends.
     */
    var listener: ((id: String, message: String) -> Unit)? = null

    abstract fun send(id: String, message: String)
}
