/*
 * Declares the message, code, severity and metadata that a bridge-serializable error exposes;
 * AuthError implements it.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeSerializable
import com.valdano.top.freeview.model.ErrorMetadata

internal interface BlockError : BridgeSerializable {
    val message: String
    val code: String
    val severity: Severity
    val metadata: ErrorMetadata?
}
