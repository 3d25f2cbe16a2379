/*
 * The message that the picker shows for a provider that can't sign users in for now.
 */
package com.valdano.top.auth.model

import com.valdano.top.auth.bridge.BridgeDeserializable
import java.io.Serializable

/**
 * A provider that can't sign users in for now, and the message that the picker shows instead.
 */
data class Darkphase(val message: String?) : Serializable {
    companion object : BridgeDeserializable<Darkphase> {
        /**
         * An empty map gives Darkphase(null); only a null map gives null.
         */
        override fun deserialized(map: Map<String, Any?>?): Darkphase? = map?.let { Darkphase(it["message"] as? String) }
    }
}
