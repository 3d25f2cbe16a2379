package com.bitmovin.player.core.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.media3.common.StreamKey

/**
 * This class extends [StreamKey] and implements [Parcelable] and
 * has a new property to store additional information about this specific track, [extra]
 * Like [StreamKey], [equals] is using only the [periodIndex], [groupIndex], and [streamIndex]
 * to compare
 */
internal class ParcelableStreamKey(periodIndex: Int, groupIndex: Int, streamIndex: Int, val extra: Int) :
    StreamKey(periodIndex, groupIndex, streamIndex), Parcelable {

    /**
     * hashCode stays StreamKey's; equals also ignores extra, so keys differing only in extra are
     * equal.
     */
    @Suppress("EqualsWithHashCodeExist")
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Accepts any StreamKey, so a plain StreamKey and this subclass with the same indices
        // compare equal both ways.
        if (other !is StreamKey) {
            return false
        }
        return periodIndex == other.periodIndex &&
            groupIndex == other.groupIndex &&
            streamIndex == other.streamIndex
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Written after the parent's fields, so the constructor reads it as the fourth int.
        dest.writeInt(extra)
    }

    /**
     * Reads periodIndex, groupIndex, streamIndex then extra, assuming the parent wrote exactly
     * those three ints first.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableStreamKey> = object : Parcelable.Creator<ParcelableStreamKey> {
            override fun createFromParcel(parcel: Parcel): ParcelableStreamKey {
                return ParcelableStreamKey(parcel)
            }

            override fun newArray(size: Int): Array<ParcelableStreamKey?> {
                return arrayOfNulls(size)
            }
        }
    }
}
