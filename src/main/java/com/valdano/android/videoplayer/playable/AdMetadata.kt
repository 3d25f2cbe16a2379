/*
 * Parcelable ad description made of an asset id and optional midroll break offsets in
 * milliseconds. The id and the list are written to the parcel and read back in that order.
 */
package com.valdano.android.videoplayer.playable

import android.os.Parcel
import android.os.Parcelable

class AdMetadata : Parcelable {
    val assetId: String
    /**
     * Stays null when the public constructor is given no list; a parcel-built instance starts with
     * an empty list that readList fills.
     */
    var midrollAdBreaksMillis: List<Long>? = null

    @JvmOverloads
    constructor(assetId: String, midrollAdBreaksMillis: List<Long>? = null) {
        this.assetId = assetId
        this.midrollAdBreaksMillis = midrollAdBreaksMillis
    }

    /**
     * Passes a mutable empty ArrayList so readList can append into the field. These reads must
     * keep writeToParcel's order, and a null id string fails the !! check.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, ArrayList<Long>()) {
        @Suppress("UNCHECKED_CAST")
        parcel.readList(midrollAdBreaksMillis as MutableList<Any?>, Long::class.javaPrimitiveType!!.classLoader)
    }

    /**
     * Equality uses assetId only, so two instances with different ad breaks compare equal;
     * hashCode also uses assetId only, to match.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AdMetadata) assetId == other.assetId else super.equals(other)
    }

    override fun hashCode(): Int {
        return assetId.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(assetId)
        parcel.writeList(midrollAdBreaksMillis)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when recreating instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<AdMetadata> {

        override fun createFromParcel(parcel: Parcel): AdMetadata {
            return AdMetadata(parcel)
        }

        override fun newArray(size: Int): Array<AdMetadata?> {
            return arrayOfNulls(size)
        }
    }
}
