/*
 * Playable holds one item's id, type, playback type, stream URL, timing, ad metadata, token type,
 * cue points and readiness, and can be sent through a Parcel. writeToParcel writes the fields in a
 * fixed order and readPlayable reads them back in that same order, so both must change together.
 * The Parcel constructor builds a full instance with readPlayable and then copies it through the
 * copy constructor.
 */
package com.valdano.android.videoplayer.playable

import android.os.Parcel
import android.os.Parcelable

/**
 * Model to represent a playable. This model is passed to the player manager.
 */
data class Playable @JvmOverloads constructor(
    val id: String,
    val type: String,
    val playbackType: PlaybackType,
    var url: String,
    var durationMillis: Long,
    var startPositionMillis: Long = 0,
    var adMetadata: AdMetadata = AdMetadata(""),
    var tokenType: String? = null,
    var cuePoints: MutableList<CuePoint>? = null,
    var isReady: Boolean = true
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readPlayable())

    enum class PlaybackType {
        UNKNOWN, NONLINEAR, LINEAR;
    }

    /**
     * The copy is shallow: the new instance shares the same adMetadata and cuePoints list, so
     * changes to that list show in both.
     */
    constructor(playable: Playable) : this(
        playable.id,
        playable.type,
        playable.playbackType,
        playable.url,
        playable.durationMillis,
        playable.startPositionMillis,
        playable.adMetadata,
        playable.tokenType,
        playable.cuePoints,
        playable.isReady
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        // Stored by name and read back with valueOf, so an unknown name throws
        // IllegalArgumentException.
        parcel.writeString(playbackType.name)
        parcel.writeString(url)
        parcel.writeLong(durationMillis)
        parcel.writeLong(startPositionMillis)
        parcel.writeParcelable(adMetadata, 0)
        parcel.writeString(tokenType)
        // readPlayable always supplies a non-null list, so a null cuePoints comes back as a list
        // rather than null.
        parcel.writeList(cuePoints)
        // Stored as 1 or 0, and any value above zero reads back as true.
        parcel.writeInt(if (isReady) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Playable> {

        override fun createFromParcel(parcel: Parcel): Playable = Playable(parcel)

        override fun newArray(size: Int) = arrayOfNulls<Playable>(size)

        private fun Parcel.readPlayable(): Playable {
            return Playable(
                readString()!!,
                readString()!!,
                PlaybackType.valueOf(readString()!!),
                readString()!!,
                readLong(),
                readLong(),
                readParcelable<AdMetadata>(AdMetadata::class.java.classLoader)!!,
                readString(),
                mutableListOf<CuePoint>().also {
                    readList(it, CuePoint::class.java.classLoader)
                },
                readInt() > 0
            )
        }
    }

}
