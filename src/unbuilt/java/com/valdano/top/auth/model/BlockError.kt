package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeSerializable

/**
 * Common shape for errors sent across the bridge; metadata is optional.
 */
interface BlockError : BridgeSerializable {
    val message: String
    val code: String
    val severity: Severity
    val metadata: ErrorMetadata?
}
