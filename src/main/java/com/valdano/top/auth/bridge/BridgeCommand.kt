package com.valdano.top.auth.bridge

/**
 * Expected commands from the web.
 */
internal interface BridgeCommand<M> : BridgeSerializable {
    /**
     * Typed method tag, taken from the "method" key of the bridge message.
     */
    val method: M
    /**
     * Raw arguments; null when the message carried none or they were not a map.
     */
    val argMap: Map<String, Any>?
}
