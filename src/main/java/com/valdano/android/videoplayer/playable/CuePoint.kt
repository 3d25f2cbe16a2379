/*
 * Parcelable cue point holding a type string, a start and a duration in milliseconds. As a data
 * class it gets value equality over all three fields.
 */
package com.valdano.android.videoplayer.playable

import android.os.Parcel
import android.os.Parcelable

data class CuePoint(val type: String, val startMillis: Long, val durationMillis: Long) : Parcelable {
    /**
     * Reads type, start, then duration, matching writeToParcel's order. Changing either side alone
     * would misread the longs, and a null type fails the !! check.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readLong(), parcel.readLong())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeLong(startMillis)
        parcel.writeLong(durationMillis)
    }

    companion object CREATOR : Parcelable.Creator<CuePoint> {
        override fun createFromParcel(parcel: Parcel): CuePoint {
            return CuePoint(parcel)
        }

        override fun newArray(size: Int): Array<CuePoint?> {
            return arrayOfNulls(size)
        }
    }
}
