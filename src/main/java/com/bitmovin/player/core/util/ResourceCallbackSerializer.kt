/*
 * Moves a callback through a Parcel by Java serialization; create must read at the same position
 * where write stored it.
 */
package com.bitmovin.player.core.util

import android.os.Parcel
import java.io.Serializable

/**
 * Writes a callback into a parcel when it can be serialized, and a marker for none otherwise.
 */
internal object ResourceCallbackSerializer {
    fun write(callback: Any?, out: Parcel, flags: Int) {
        // A callback that is not Serializable is written as null, so create returns null for it.
        out.writeSerializable(callback as? Serializable)
    }

    fun create(parcel: Parcel): Any? = parcel.readSerializable()
}
