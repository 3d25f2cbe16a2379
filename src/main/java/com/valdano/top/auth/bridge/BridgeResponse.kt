package com.valdano.top.auth.bridge

/**
 * Expected responses from the web.
 */
internal interface BridgeResponse<M> : BridgeSerializable {
    /**
     * Mirrors BridgeCommand for replies, so both sides of the bridge share one shape.
     */
    val method: M
    val argMap: Map<String, Any?>?
}
