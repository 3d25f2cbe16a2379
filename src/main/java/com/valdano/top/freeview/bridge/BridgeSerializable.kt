/*
 * Turns a value into a string-keyed map for the bridge.
 */
package com.valdano.top.freeview.bridge

import java.io.Serializable

internal interface BridgeSerializable: Serializable {
    fun serialized(): Map<String, Any?>
}
