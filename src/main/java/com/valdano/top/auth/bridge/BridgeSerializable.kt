/*
 * Contract for flattening a value into a string-keyed map for the bridge.
 */
package com.valdano.top.auth.bridge

import java.io.Serializable

internal interface BridgeSerializable : Serializable {
    fun serialized(): Map<String, Any?>
}
