/*
 * Rebuilds a typed value from a bridge map, yielding null on failure.
 */
package com.valdano.top.freeview.bridge

import java.io.Serializable

internal interface BridgeDeserializable<T>: Serializable {
    fun deserialized(map: Map<String, Any?>?): T?
}
