/*
 * Contract for rebuilding a typed value from a string-keyed map; the result may be null.
 */
package com.valdano.top.auth.bridge

import java.io.Serializable

internal interface BridgeDeserializable<T> : Serializable {
    fun deserialized(map: Map<String, Any?>?): T?
}
