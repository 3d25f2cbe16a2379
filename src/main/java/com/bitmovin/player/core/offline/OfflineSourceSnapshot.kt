/*
 * Copies the offline fields of an OfflineSourceConfig into a Parcelable so they can be passed
 * through a Parcel. fromConfig takes a snapshot of the config, and writeToParcel and CREATOR must
 * keep the same field order: DRM id bytes, cache directory, track state file, restrict flag as an
 * int, then the resource callback.
 */
package com.bitmovin.player.core.offline

import android.os.Parcel
import android.os.Parcelable
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.core.util.ResourceCallbackSerializer
import java.io.File

internal class OfflineSourceSnapshot(
    val drmId: ByteArray?,
    val cacheDirectory: File,
    val trackStateFile: File?,
    val isRestrictToOffline: Boolean,
    val resourceIdentifierCallback: ResourceIdentifierCallback?,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null drmId is allowed; createByteArray reads it back as null.
        out.writeByteArray(drmId)
        out.writeSerializable(cacheDirectory)
        out.writeSerializable(trackStateFile)
        // The boolean travels as 1 or 0, and reading treats any nonzero int as true.
        out.writeInt(if (isRestrictToOffline) 1 else 0)

        ResourceCallbackSerializer.write(resourceIdentifierCallback, out, flags)
    }

    companion object {
        fun fromConfig(config: OfflineSourceConfig) = OfflineSourceSnapshot(
            config.drmId,
            config.cacheDirectory,
            config.trackStateFile,
            config.isRestrictToOffline,
            config.resourceIdentifierCallback,
        )

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<OfflineSourceSnapshot> = object : Parcelable.Creator<OfflineSourceSnapshot> {
            // Reads the fields in exactly the order writeToParcel wrote them; a mismatch would
            // shift every later read.
            override fun createFromParcel(parcel: Parcel) = OfflineSourceSnapshot(
                parcel.createByteArray(),
                parcel.readSerializable() as File,
                parcel.readSerializable() as File?,
                parcel.readInt() != 0,
                ResourceCallbackSerializer.create(parcel) as ResourceIdentifierCallback?,
            )

            override fun newArray(size: Int): Array<OfflineSourceSnapshot?> {
                return arrayOfNulls(size)
            }
        }
    }
}
